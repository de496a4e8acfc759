/*
 * Runs a checklist screen: it loads the questions through ChecklistViewModel, gives them to a
 * QuestionController that builds the views, and uploads the answers on submit. Submission is a
 * chain of LiveData events. Validation leads to createChecklistInstance, then one createOnServer
 * call per answer or group entry, then sendCompleteStatus once every upload has reported success,
 * and finally a return to ChecklistActivity. Photo, review, signature, voice note, NFC, barcode,
 * overlay and OCR inputs come from separate activities. The fragment stores the controller's
 * callback and question id, and the matching result launcher writes the value back and clears
 * both.
 */
package com.pelvazo.tasks.checklist.ui.fragments

import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import com.pelvazo.tasks.checklist.R
import com.pelvazo.tasks.checklist.controller.QuestionController
import com.pelvazo.tasks.checklist.helper.LoadingDialog
import com.pelvazo.tasks.checklist.helper.SharedPrefsHelper
import com.pelvazo.tasks.checklist.interfaces.OnBarcodeButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnNfcButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnOcrButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnOverlayButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnPhotoButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.tasks.checklist.interfaces.OnSignatureButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnVoiceNoteButtonClickListener
import com.pelvazo.tasks.checklist.model.Questions
import com.pelvazo.tasks.checklist.network.Resource
import com.pelvazo.tasks.checklist.ui.BarcodeActivity
import com.pelvazo.tasks.checklist.ui.ChecklistActivity
import com.pelvazo.tasks.checklist.ui.NfcActivity
import com.pelvazo.tasks.checklist.ui.OverlayActivity
import com.pelvazo.tasks.checklist.ui.PhotoViewerActivity
import com.pelvazo.tasks.checklist.ui.RecordVoiceNote
import com.pelvazo.tasks.checklist.ui.SignatureActivity
import com.pelvazo.tasks.checklist.ui.TakeOcrActivity
import com.pelvazo.tasks.checklist.ui.TakePhoto
import com.pelvazo.tasks.checklist.ui.model.Answer
import com.pelvazo.tasks.checklist.ui.model.Barcode
import com.pelvazo.tasks.checklist.ui.model.OCR
import com.pelvazo.tasks.checklist.ui.model.Question
import com.pelvazo.tasks.checklist.viewmodel.AnswerViewModel
import com.pelvazo.tasks.checklist.viewmodel.ChecklistViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Built through newInstance, which supplies the six string arguments that onViewCreated reads.
 * Both view models come from activityViewModels, so they are scoped to the host activity and keep
 * their LiveData values when this fragment's view is recreated.
 */
class ChecklistFragment : Fragment() {

    /**
     * Created in onViewCreated. It is shown when a valid submit starts, and hidden on an instance
     * error, on any answer error, or when the success count reaches the total.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Holds the question list, the checklist instance and the completion status; answerViewModel
     * below holds only the per-answer upload results.
     */
    private val checklistViewModel: ChecklistViewModel by activityViewModels()
    private val answerViewModel: AnswerViewModel by activityViewModels()
    private lateinit var actionId: String
    private lateinit var questionController: QuestionController
    private lateinit var fragmentContainer: LinearLayout
    private lateinit var checklistSlug: String
    /**
     * Lazy, so requireContext runs only on first use, which is in onViewCreated while the fragment
     * is attached.
     */
    private val sharedPrefsHelper by lazy {
        SharedPrefsHelper(requireContext())
    }

    private lateinit var userToken: String
    private lateinit var deviceToken: String
    private lateinit var deviceUsername: String
    private lateinit var submit: Button
    private var numberOfGroupAnswers:Int = 0
    private var numberOfAnswers:Int = 0
    /**
     * Set by sendAnswerToServer before any upload starts. numberOfUploadedAnswers is reset there
     * and increased once per upload success, and completion fires only when the two are equal.
     */
    private var totalNumberOfQuestions: Int = 0
    private var numberOfUploadedAnswers: Int = 0
    /**
     * Stays -1 until a checklist instance with a usable slug arrives; it is then passed to every
     * upload and to sendCompleteStatus.
     */
    private var instanceId:Int = -1
    /**
     * Lateinit and assigned only by the instance observer, so reading it before that Success has
     * arrived throws UninitializedPropertyAccessException.
     */
    private lateinit var checklistInstanceSlug:String
    private lateinit var progressBar: ProgressBar
    private lateinit var toolbar: Toolbar
    private lateinit var taskId: String
    /**
     * Shared by all eight capture types, not only photos. It holds the question id of the one
     * pending capture, and -1 means none is pending. A second launch before the first result
     * arrives would overwrite it.
     */
    private var currentQuestionIdForPhoto: Int = -1
    /**
     * One pending callback per capture type. Each is set by its launch function and set back to
     * null by its result launcher or by the launch's catch block, so a callback runs at most once.
     */
    private var photoCallback: ((String?) -> Unit)? = null
    private var photoReviewCallback: ((String?) -> Unit)? = null
    private var signatureCallback: ((String?) -> Unit)? = null
    private var voiceNoteCallback: ((String?) -> Unit)? = null
    private var nfcCallback: ((Int?) -> Unit)? = null
    private var barcodeCallback: ((Barcode?) -> Unit)? = null
    private var ocrCallback: ((OCR?) -> Unit)? = null
    private var overlayCallback: ((String?) -> Unit)? = null

    /**
     * The ARG_ keys name the fragment arguments, and the EXTRA_ and CAMERA_ values name the intent
     * extras and camera choices exchanged with the launched activities.
     */
    companion object {
        private const val ARG_TASK_ID = "task_id"
        private const val ARG_CHECKLIST_SLUG = "checklist_slug"
        private const val ARG_ACTION_ID = "action_id"
        private const val ARG_DEVICE_TOKEN = "device_token"
        private const val ARG_USER_TOKEN = "user_token"
        private const val ARG_DEVICE_USERNAME = "device_username"
        private const val EXTRA_CAMERA_TYPE = "cameraType"
        private const val CAMERA_FRONT = "Front"
        private const val CAMERA_BACK = "Back"
        private const val EXTRA_PHOTO_PATH = "filePath"
        private const val EXTRA_SIGNATURE_PATH = "signaturePath"
        private const val EXTRA_VOICE_NOTE_PATH = "voiceNoteFile"
        private const val EXTRA_TAG_ID = "tagId"
        private const val EXTRA_TAG_BARCODE = "barcode"
        private const val EXTRA_TAG_BARCODE_BYTES = "barcodeBytes"
        private const val EXTRA_OVERLAY_IMAGE = "overlayImage"
        private const val EXTRA_RECOGNIZED_TEXT = "recognizedText"

        /**
         * Creates a new instance of ChecklistFragment with the provided parameters.
         *
         * @param taskId             The ID of the task associated with this checklist.
         * @param checklistSlug      The unique slug identifier for the checklist.
         * @param actionId           The ID of the action associated with this checklist.
         * @param deviceToken        Authentication token for the device.
         * @param userToken          Authentication token for the user.
         * @param deviceUsername     Username associated with the device.
         * @return A new instance of ChecklistFragment with all parameters set as arguments.
         */
        fun newInstance(
            taskId: String,
            checklistSlug: String,
            actionId: String,
            deviceToken: String,
            userToken: String,
            deviceUsername: String
        ): ChecklistFragment {
            // The values are stored as fragment arguments rather than fields, because the
            // framework keeps the arguments Bundle when it recreates the fragment.
            return ChecklistFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TASK_ID, taskId)
                    putString(ARG_CHECKLIST_SLUG, checklistSlug)
                    putString(ARG_ACTION_ID, actionId)
                    putString(ARG_DEVICE_TOKEN, deviceToken)
                    putString(ARG_USER_TOKEN, userToken)
                    putString(ARG_DEVICE_USERNAME, deviceUsername)

                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_checklist, container, false)
    }

    /**
     * Needs the arguments from newInstance. Without them the lateinit fields stay unset, and the
     * first read of deviceToken throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.loadingDialog = LoadingDialog(requireActivity())
        // A missing argument does not fail here: getString returns null, and toString turns it
        // into the text "null".
        arguments?.let {
            this.checklistSlug = it.getString(ARG_CHECKLIST_SLUG).toString()
            this.actionId = it.getString(ARG_ACTION_ID).toString()
            this.deviceToken = it.getString(ARG_DEVICE_TOKEN).toString()
            this.userToken = it.getString(ARG_USER_TOKEN).toString()
            this.deviceUsername = it.getString(ARG_DEVICE_USERNAME).toString()
            this.taskId = it.getString(ARG_TASK_ID).toString()
        }
        // The three credentials are written to shared preferences on every view creation, before
        // any request is made.
        sharedPrefsHelper.saveDeviceToken(deviceToken)
        sharedPrefsHelper.saveUserToken(userToken)
        sharedPrefsHelper.saveDeviceUsername(deviceUsername)
        this.fragmentContainer = view.findViewById(R.id.fragment_container)
        this.submit = view.findViewById(R.id.submit)
        this.progressBar = view.findViewById(R.id.progressBar)
        this.toolbar = view.findViewById(R.id.toolbar)
        // The toolbar is blanked: it gets no title, no navigation icon and a transparent
        // background.
        this.toolbar.title = ""
        this.toolbar.navigationIcon = null
        this.toolbar.setBackgroundColor(Color.TRANSPARENT)
        // Must be created before the request, the observers and the setup calls below, because
        // each of them ends up using questionController.
        this.questionController = QuestionController(
            requireContext(),
            this.fragmentContainer,
            this.checklistViewModel
        )
        // The request is made before the observers attach; LiveData hands its latest value to an
        // observer when it starts, so a result that is already set still reaches loadQuestion.
        this.checklistViewModel.getChecklistQuestions(this.checklistSlug)
        this.submit.setOnClickListener { this.onSubmitClicked() }
        // The four observers are tied to viewLifecycleOwner, so they stop when the view is
        // destroyed and are attached again by the next onViewCreated.
        this.observeStateQuestion()
        this.observeStateChecklistInstance()
        this.observeStateAnswers()
        this.observeStateStatusUpdated()

        // Each setup call installs one controller listener that forwards a button press to the
        // matching launch function. The ActivityResult launchers themselves are registered
        // earlier, as property initializers.
        setupPhotoLauncher()
        setupPhotoReviewLauncher()
        setupVoiceNoteLauncher()
        setupSignatureLauncher()
        setupNFCLauncher()
        setupBarcodeLauncher()
        setupOverlayLauncher()
        setupOcrLauncher()
    }

    /**
     * Nothing is uploaded unless the controller reports that every required field is valid. On
     * success, only the instance is requested here, and the answer uploads wait for the instance
     * observer.
     */
    fun onSubmitClicked() {
        if (questionController.validateAll()) {
            this.loadingDialog?.show("Uploading checklist...Please wait")
            // This starts the chain observed by observeStateChecklistInstance, which supplies the
            // instance id every answer upload needs.
            this.checklistViewModel.createChecklistInstance()
        } else {
            Toast.makeText(
                requireContext(),
                "Please fill all the required fields",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun setupPhotoLauncher() {
        this.questionController.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
            override fun onPhotoButtonClick(
                questionTypeId: Int,
                options: String,
                callback: (String?) -> Unit
            ) {
                launchCamera(questionTypeId, options, callback)
            }
        })

    }

    private fun setupPhotoReviewLauncher() {
        this.questionController.setOnPhotoReviewTextviewClickListener(object : OnPhotoReviewTextviewClickListener {
            override fun onPhotoReviewTextviewButtonClick(
                questionTypeId: Int,
                filePath: String,
                callback: (String?) -> Unit
            ) {
                launchReviewPhoto(questionTypeId, filePath, callback)
            }
        })

    }

    private fun setupVoiceNoteLauncher() {
        this.questionController.setOnVoiceNoteButtonClickListener(object : OnVoiceNoteButtonClickListener {
            override fun onVoiceNoteButtonClick(
                questionTypeId: Int,
                callback: (String?) -> Unit
            ) {
                launchVoiceNote(questionTypeId, callback)
            }
        })

    }

    private fun setupSignatureLauncher() {
        this.questionController.setOnSignatureButtonClickListener(object : OnSignatureButtonClickListener {
            override fun onSignatureButtonClick(
                questionTypeId: Int,
                callback: (String?) -> Unit
            ) {
                launchSignature(questionTypeId, callback)
            }
        })

    }

    /**
     * The listener's mimeType is passed on as launchNfcScanner's metaData parameter and sent to
     * NfcActivity under the "mimeType" extra.
     */
    private fun setupNFCLauncher() {
        this.questionController.setOnNfcButtonClickListener(object : OnNfcButtonClickListener {
            override fun onNfcButtonClick(
                questionTypeId: Int,
                mimeType: String,
                callback: (Int?) -> Unit
            ) {
                launchNfcScanner(questionTypeId, mimeType, callback)
            }
        })

    }

    /**
     * The listener's barcodeType reaches BarcodeActivity as the "options" extra.
     */
    private fun setupBarcodeLauncher() {
        this.questionController.setOnBarcodeButtonClickListener(object : OnBarcodeButtonClickListener {
            override fun onBarcodeButtonClick(
                questionTypeId: Int,
                barcodeType: String,
                callback: (Barcode?) -> Unit
            ) {
                launchBarcodeScanner(questionTypeId, barcodeType, callback)
            }
        })

    }

    /**
     * Arguments are passed by position. The listener's question becomes launchOverlay's imagePath,
     * and its mimeType becomes launchOverlay's question, so they travel as the "imagePath" and
     * "questionText" extras.
     */
    private fun setupOverlayLauncher() {
        this.questionController.setOnOverlayButtonClickListener(object : OnOverlayButtonClickListener {
            override fun onOverlayButtonClick(
                questionTypeId: Int,
                question: String,
                mimeType: String,
                callback: (String?) -> Unit
            ) {
                launchOverlay(questionTypeId, question, mimeType, callback)
            }
        })

    }

    private fun setupOcrLauncher() {
        this.questionController.setOnOcrButtonClickListener(object : OnOcrButtonClickListener {
            override fun onOcrButtonClick(
                questionTypeId: Int,
                callback: (OCR?) -> Unit
            ) {
                launchOcr(questionTypeId, callback)
            }
        })

    }

    /**
     * A Success replaces the form with its question list. An Error offers the user a way out
     * through showExitDialog, and other states, such as loading, are ignored.
     */
    private fun observeStateQuestion() {
        this.checklistViewModel.checklistState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is Resource.Success -> {
                    Log.e("error", "Questions ${state.data.questions}")
                    loadQuestion(state.data.questions)
                }
                is Resource.Error -> {
                    Log.e("error", "Unknown error occurred ${state.message}")
                    showExitDialog()
                }
                else -> Unit
            }
        }
    }

    /**
     * Records the id and slug of a newly created instance and then starts the answer uploads. An
     * Error only hides the loading dialog, so no answers are sent.
     */
    private fun observeStateChecklistInstance() {
        // A value already held before this view observed has been handled by an earlier view,
        // so its answers are not sent again.
        val alreadyDelivered = this.checklistViewModel.checklistInstanceState.value
        this.checklistViewModel.checklistInstanceState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is Resource.Success -> {
                    // A slug that is empty or is the text "null" is treated as no instance:
                    // instanceId and checklistInstanceSlug keep their old values and nothing is
                    // uploaded.
                    if (state.data.slug.isEmpty() || state.data.slug == "null") return@observe

                    instanceId = state.data.id
                    checklistInstanceSlug = state.data.slug
                    // The comparison is by identity, so only that exact stored object is skipped;
                    // a fresh Success carrying equal data still triggers uploads.
                    if (state === alreadyDelivered) return@observe
                    sendAnswerToServer()
                    Log.d("Success", state.data.message)
                }
                is Resource.Error -> {
                    this.loadingDialog?.hide()
                    Log.e("Error", "Unknown error occurred ${state.message}")
                }
                else -> Unit
            }
        }
    }

    /**
     * Counts upload successes toward totalNumberOfQuestions. Any Error hides the dialog and logs
     * it, and the count is not changed.
     */
    private fun observeStateAnswers() {
        this.answerViewModel.answerState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is Resource.Success -> {
                    // Each successful upload is counted against the total worked out before the
                    // uploads started.
                    numberOfUploadedAnswers += 1
                     // For example, with two plain answers and one group answer that yields three
                     // entries, the total is 5, so sendCompleteStatus runs on the fifth success.
                     if (numberOfUploadedAnswers == totalNumberOfQuestions) {
                        this.loadingDialog?.hide()
                        // The call runs in a new scope on the IO dispatcher, not in
                        // lifecycleScope, so leaving the screen does not cancel it. Its result
                        // comes back through checklistViewModel.answerState.
                        CoroutineScope(Dispatchers.IO).launch {
                             this@ChecklistFragment.checklistViewModel.sendCompleteStatus(
                                 this@ChecklistFragment.instanceId
                            )
                        }
                    }
                }
                is Resource.Error -> {
                    this.loadingDialog?.hide()
                    Log.e("Error", "Unknown error occurred ${state.message}")
                }
                else -> Unit
            }
        }
    }

    /**
     * Watches the completion status sent after the last upload. A Success clears the stored
     * checklist slug and then hands the task, action and instance slug back to the host activity.
     */
    private fun observeStateStatusUpdated() {
        this.checklistViewModel.answerState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is Resource.Success -> {
                    Log.d("Success", state.data.message)
                    sharedPrefsHelper.clearChecklistSlug()
                    val activity = activity as? ChecklistActivity
                    // If the host is not a ChecklistActivity, the safe cast gives null and nothing
                    // happens.
                    activity?.returnToMain(this.taskId, this.actionId, this.checklistInstanceSlug)
                }
                else -> Unit
            }
        }
    }

    /**
     * Called once per new checklist instance. It sends each plain answer as it is, and expands
     * each group answer into one upload per non-empty entry, all tagged with instanceId.
     */
    private fun sendAnswerToServer() {
        val allAnswers = this.questionController.getAllAnswers()
        // The total is worked out before any upload starts, so each result can be counted
        // against it.
        totalNumberOfQuestions = allAnswers.sumOf { if (it.metaData.contains("question_group")) sortGroupAnswers(it).size else 1 }
        numberOfUploadedAnswers = 0
        // The uploads are issued one after another inside a coroutine bound to the fragment's
        // lifecycle, and their results arrive separately through answerViewModel.answerState.
        lifecycleScope.launch {
            allAnswers.forEach { answer ->
                if (answer.metaData.contains("question_group")) {
                    val listOfAnswers = sortGroupAnswers(answer)
                    numberOfGroupAnswers += listOfAnswers.size
                    listOfAnswers.forEach { individualAnswer ->
                        this@ChecklistFragment.answerViewModel.createOnServer(this@ChecklistFragment.instanceId, individualAnswer)
                    }

                } else {
                    numberOfAnswers += 1
                    this@ChecklistFragment.answerViewModel.createOnServer(this@ChecklistFragment.instanceId, answer)
                }

            }

        }
    }

    /**
     * Splits a group answer into one Answer per non-blank response, pairing entries by index.
     * A response whose question id is missing or not a number is skipped.
     * A blank response sends nothing and keeps its place, so "A||B" yields answers to the first
     * and third ids. For example, response "Yes|No", groupQuestionIds "12|13",
     * groupQuestionOrder "1|2" and fileList "a.jpg" give two answers: ids 12 and 13, with files
     * "a.jpg" and null. The first has metaData
     * "question_group:<groupSlug>,checklist_question_id:12,question_order:1".
     */
    fun sortGroupAnswers(answer: Answer): List<Answer> {
        // Responses, attachments, ids and order are each trimmed, and matched by position.
        val responses = answer.response.split("|").map { it.trim() }
        // A null fileList becomes an empty list, so every produced answer gets a null file.
        val attachments = answer.fileList?.split("|")?.map { it.trim() } ?: emptyList()
        val questionId = answer.groupQuestionIds.split("|").map { it.trim() }
        val questionOder = answer.groupQuestionOrder.split("|").map { it.trim() }

        // mapIndexedNotNull drops the skipped entries, while index still refers to the position in
        // the response list, so ids, files and order stay paired with their own response.
        return responses.mapIndexedNotNull { index, response ->
            if (response.isEmpty()) return@mapIndexedNotNull null
            Answer(
                answer.createdDate,
                versionNumber = 1,
                response = response,
                checklistQuestionId = questionId.getOrNull(index)?.toIntOrNull() ?: return@mapIndexedNotNull null,
                checklist = "Checklist",
                fileList = attachments.getOrNull(index)?.ifEmpty { null },
                metaData = "question_group:${answer.groupSlug},checklist_question_id:${questionId.getOrNull(index).orEmpty()},question_order:${questionOder.getOrNull(index).orEmpty()}",
            )
        }
    }

    /**
     * The question id and callback are stored before launching, because the result arrives later
     * in takePictureResult, which reads them from these fields.
     */
    private fun launchCamera(questionTypeId: Int, options: String,
                             callback: (String?) -> Unit) {
        try {
            this.currentQuestionIdForPhoto = questionTypeId
            this.photoCallback = callback
            // Only the exact text "Front" selects the front camera; "front", an empty string or
            // any other value selects "Back".
            val cameraType = if(options == CAMERA_FRONT) CAMERA_FRONT else CAMERA_BACK
            val intent = Intent(requireContext(),TakePhoto::class.java).apply {
                putExtra(EXTRA_CAMERA_TYPE, cameraType)
            }
            // If launch throws, the catch below gives the callback null and clears the pending
            // state, so the callback is not left waiting for a result that will not come.
            takePictureResult.launch(intent)
        } catch (e: Exception) {
            Log.e("Config", "Error launching camera: ${e.message}")
            callback.invoke(null)
            this.photoCallback = null
            this.currentQuestionIdForPhoto = -1
        }
    }

    /**
     * Opens PhotoViewerActivity on an existing photo reference. The result comes back through
     * reviewPhotoResult, which may replace the photo path.
     */
    private fun launchReviewPhoto(questionTypeId: Int, photoReference: String,
                                  callback: (String?) -> Unit) {
        try {
            this.currentQuestionIdForPhoto = questionTypeId
            this.photoReviewCallback = callback
            val intent = Intent(requireContext(),PhotoViewerActivity::class.java).apply {
                putExtra("fileList", photoReference)
            }
            reviewPhotoResult.launch(intent)
        } catch (e: Exception) {
            Log.e("Config", "Error launching camera: ${e.message}")
            callback.invoke(null)
            this.photoReviewCallback = null
            this.currentQuestionIdForPhoto = -1
        }
    }

    /**
     * Signature capture follows the camera pattern: the state is stored, SignatureActivity is
     * launched, and takeSignatureResult delivers the file path or null.
     */
    private fun launchSignature(questionTypeId: Int,callback: (String?) -> Unit) {
        try {
            this.currentQuestionIdForPhoto = questionTypeId
            this.signatureCallback = callback
            val intent = Intent(requireContext(),SignatureActivity::class.java)
            takeSignatureResult.launch(intent)
        } catch (e: Exception) {
            Log.e("Config", "Error launching camera: ${e.message}")
            callback.invoke(null)
            this.signatureCallback = null
            this.currentQuestionIdForPhoto = -1
        }
    }

    /**
     * Voice recording follows the same pattern, and takeVoiceNoteResult delivers the recorded file
     * path or null.
     */
    private fun launchVoiceNote(questionTypeId: Int,callback: (String?) -> Unit) {
        try {
            this.currentQuestionIdForPhoto = questionTypeId
            this.voiceNoteCallback = callback
            val intent = Intent(requireContext(),RecordVoiceNote::class.java)
            takeVoiceNoteResult.launch(intent)
        } catch (e: Exception) {
            Log.e("Config", "Error launching camera: ${e.message}")
            callback.invoke(null)
            this.voiceNoteCallback = null
            this.currentQuestionIdForPhoto = -1
        }
    }

    /**
     * The NFC result is a number, not a path: takeNfcResult reads an int tag id and passes it to
     * the Int callback.
     */
    private fun launchNfcScanner(questionTypeId: Int,metaData: String,
                                 callback: (Int?) -> Unit) {
        try {
            this.currentQuestionIdForPhoto = questionTypeId
            this.nfcCallback = callback
            val intent = Intent(requireContext(),NfcActivity::class.java).apply {
                putExtra("mimeType", metaData)
            }
            takeNfcResult.launch(intent)
        } catch (e: Exception) {
            Log.e("Config", "Error launching camera: ${e.message}")
            callback.invoke(null)
            this.nfcCallback = null
            this.currentQuestionIdForPhoto = -1
        }
    }

    /**
     * BarcodeActivity receives the options text unchanged, and takeBarcodeResult returns both the
     * decoded text and the raw bytes.
     */
    private fun launchBarcodeScanner(questionTypeId: Int,options: String,
                                     callback: (Barcode?) -> Unit) {
        try {
            this.currentQuestionIdForPhoto = questionTypeId
            this.barcodeCallback = callback
            val intent = Intent(requireContext(), BarcodeActivity::class.java).apply {
                putExtra("options", options)
            }
            takeBarcodeResult.launch(intent)
        } catch (e: Exception) {
            Log.e("Config", "Error launching camera: ${e.message}")
            callback.invoke(null)
            this.barcodeCallback = null
            this.currentQuestionIdForPhoto = -1
        }
    }

    /**
     * The second parameter is sent as "imagePath" and the third as "questionText"; which values
     * those hold depends on the argument order at the call site in setupOverlayLauncher.
     */
    private fun launchOverlay(questionTypeId: Int,imagePath:String, question: String,
                              callback: (String?) -> Unit) {
        try {
            this.currentQuestionIdForPhoto = questionTypeId
            this.overlayCallback = callback
            val intent = Intent(requireContext(), OverlayActivity::class.java).apply {
                putExtra("imagePath", imagePath)
                putExtra("questionText", question)
            }
            takeOverlayResult.launch(intent)
        } catch (e: Exception) {
            Log.e("Config", "Error launching camera: ${e.message}")
            callback.invoke(null)
            this.overlayCallback = null
            this.currentQuestionIdForPhoto = -1
        }
    }

    /**
     * OCR returns both an image path and the recognized text, and takeOcrResult combines them into
     * one OCR value.
     */
    private fun launchOcr(questionTypeId: Int, callback: (OCR?) -> Unit) {
        try {
            this.currentQuestionIdForPhoto = questionTypeId
            this.ocrCallback = callback
            val intent = Intent(requireContext(),TakeOcrActivity::class.java)
            takeOcrResult.launch(intent)
        } catch (e: Exception) {
            Log.e("Config", "Error launching camera: ${e.message}")
            callback.invoke(null)
            this.ocrCallback = null
            this.currentQuestionIdForPhoto = -1
        }
    }

    /**
     * Builds the controller's Question list from the server models in their received order, then
     * replaces the form in one call.
     */
    private fun loadQuestion(question: List<Questions>) {
        val questions = ArrayList<Question>()
         question.forEach  { questionInfo ->
             if (questionInfo.id > 0) {
                 val updateQuestion = Question(
                     questionInfo.id,
                     questionInfo.questionId,
                     questionInfo.questionOrder,
                     questionInfo.required,
                     questionInfo.question,
                     questionInfo.questionTypeId,
                     questionInfo.options,
                     conditionalRouting = questionInfo.conditionalRouting.orEmpty(),
                     metaData = questionInfo.metaData.orEmpty())
                 questions.add(updateQuestion)
             }
         }
        this.questionController.populateQuestions(questions)
    }

    /**
     * Exit sends the user back through the host activity with no task details. Cancel only closes
     * the dialog and leaves the failed form on screen.
     */
    private fun showExitDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle("Checklist Failed")
            .setMessage("Checklist has failed to load, please make sure your checklist questions are valid")
            .setPositiveButton("Exit") { _, _ ->
                val activity = activity as? ChecklistActivity
                activity?.returnToMain()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Each launcher is a property initializer, so it is registered when the fragment is
     * constructed; registerForActivityResult must be called before the fragment reaches the
     * created state.
     */
    private val takePictureResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                // A missing path extra gives the text "null", and that text is passed to both the
                // controller and the callback.
                val filePath = data?.getStringExtra(EXTRA_PHOTO_PATH).toString()

                this.questionController.updatePhotoImageCaptured(this.currentQuestionIdForPhoto, filePath)
                 this.photoCallback?.invoke(filePath)
            } else {
                Log.e("Config", "Photo capture cancelled or failed")
                this.photoCallback?.invoke(null)
            }
            // The callback and question id are cleared on every result, whether it was OK or not,
            // which matches the pending-state rule set by launchCamera.
            this.photoCallback = null
            this.currentQuestionIdForPhoto = -1
        }

    /**
     * Handles the result of PhotoViewerActivity. Only a RESULT_OK that carries "reviewComplete"
     * updates the question; every other outcome gives the callback null.
     */
    private val reviewPhotoResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // A RESULT_OK without the "reviewComplete" extra gives the callback null.
                if (result.data?.hasExtra("reviewComplete") == true) {
                    val data = result.data
                    // The new path is read from the same "fileList" key that launchReviewPhoto
                    // used to send the reference.
                    val filePath = data?.getStringExtra("fileList").toString()
                    this.questionController.updatePhotoImageCaptured(this.currentQuestionIdForPhoto, filePath)
                    this.photoReviewCallback?.invoke(filePath)
                } else {
                    this.photoReviewCallback?.invoke(null)
                }
            } else {
                this.photoReviewCallback?.invoke(null)
            }
            this.photoReviewCallback = null
            this.currentQuestionIdForPhoto = -1
        }

    /**
     * On RESULT_OK the signature path updates the question and is passed to the callback; a
     * missing extra gives the text "null".
     */
    private val takeSignatureResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                val filePath = data?.getStringExtra(EXTRA_SIGNATURE_PATH).toString()
                this.questionController.updateSignatureQuestion(this.currentQuestionIdForPhoto, filePath)
                this.signatureCallback?.invoke(filePath)
            } else {
                this.signatureCallback?.invoke(null)
            }
            this.signatureCallback = null
            this.currentQuestionIdForPhoto = -1
        }

    /**
     * Handles the voice note result in the same way, reading the path from the "voiceNoteFile"
     * extra.
     */
    private val takeVoiceNoteResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                val filePath = data?.getStringExtra(EXTRA_VOICE_NOTE_PATH).toString()
                this.questionController.updateVoiceNoteQuestion(this.currentQuestionIdForPhoto, filePath)
                this.voiceNoteCallback?.invoke(filePath)
            } else {
                this.voiceNoteCallback?.invoke(null)
            }
            this.voiceNoteCallback = null
            this.currentQuestionIdForPhoto = -1
        }

    private val takeNfcResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                // getIntExtra falls back to 0 when the tag id is missing, so a null id happens
                // only when the result carries no intent at all.
                val nfcTagId = data?.getIntExtra(EXTRA_TAG_ID,0)
                this.questionController.updateNfcQuestion(this.currentQuestionIdForPhoto, nfcTagId)
                this.nfcCallback?.invoke(nfcTagId)
            } else {
                this.nfcCallback?.invoke(null)
            }
            this.nfcCallback = null
            this.currentQuestionIdForPhoto = -1
        }

    /**
     * On RESULT_OK the question is updated with the decoded text, and the callback receives a
     * Barcode holding that text and the raw bytes.
     */
    private val takeBarcodeResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                val barcodeData = data?.getStringExtra(EXTRA_TAG_BARCODE)
                val barcodeBytes = data?.getByteArrayExtra(EXTRA_TAG_BARCODE_BYTES)
                // Here a missing text becomes "null" inside the Barcode, while the controller on
                // the next line receives the text itself, which may be null.
                val barcode = Barcode(barcodeData.toString(),barcodeBytes)
                this.questionController.updateBarcodeQuestion(this.currentQuestionIdForPhoto, barcodeData)
                this.barcodeCallback?.invoke(barcode)
            } else {
                this.barcodeCallback?.invoke(null)
            }
            this.barcodeCallback = null
            this.currentQuestionIdForPhoto = -1
        }

    private val takeOcrResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                val filePath = data?.getStringExtra(EXTRA_PHOTO_PATH).toString()
                // Only an explicitly empty path is skipped here, because a missing extra arrives
                // as "null". When skipped, the OCR callback receives null.
                if (filePath.isNotEmpty()) {
                    // A missing recognized-text extra becomes the text "null" inside the OCR
                    // value.
                    val recognizedText =  data?.getStringExtra(EXTRA_RECOGNIZED_TEXT).toString()
                    val ocr =  OCR(filePath,recognizedText)
                    this.questionController.updateOcrQuestion(this.currentQuestionIdForPhoto, filePath)
                     this.ocrCallback?.invoke(ocr)
                } else {
                    this.ocrCallback?.invoke(null)
                }
            } else {
                this.ocrCallback?.invoke(null)
            }
            this.ocrCallback = null
            this.currentQuestionIdForPhoto = -1
        }

    /**
     * The overlay image path is passed to the controller and to the callback without conversion.
     */
    private val takeOverlayResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                // No toString is applied here, so a missing extra reaches both as null rather than
                // as the text "null".
                val filePath =data?.getStringExtra(EXTRA_OVERLAY_IMAGE)
                this.questionController.updateOverlayQuestion(this.currentQuestionIdForPhoto, filePath)
                this.overlayCallback?.invoke(filePath)
            } else {
                this.overlayCallback?.invoke(null)
            }
            this.overlayCallback = null
            this.currentQuestionIdForPhoto = -1
        }
}
