/*
 * Runs a checklist screen. It reads the checklist and device details from its arguments, saves the
 * device details to shared preferences, asks ChecklistViewModel for the questions and hands them
 * to QuestionController, which draws them into the container. Capture buttons inside the questions
 * call back through listener interfaces, and each capture opens an activity through its own result
 * launcher. On submit it creates a checklist instance, posts every answer (group answers split per
 * child) and counts the saved replies. Once all are saved it sends a completion status and
 * finishes the host activity with the instance slug.
 */
package com.pelvazo.checklistmodule.ui.fragments

import android.annotation.SuppressLint
import android.app.Activity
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
import com.pelvazo.checklistmodule.R
import com.pelvazo.checklistmodule.controller.QuestionController
import com.pelvazo.checklistmodule.helper.LoadingDialog
import com.pelvazo.checklistmodule.helper.SharedPrefsHelper
import com.pelvazo.checklistmodule.interfaces.OnBarcodeButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnNfcButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnOcrButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnOverlayButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnPhotoButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.checklistmodule.interfaces.OnSignatureButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnVoiceNoteButtonClickListener
import com.pelvazo.checklistmodule.model.Questions
import com.pelvazo.checklistmodule.network.Resource
import com.pelvazo.checklistmodule.ui.BarcodeActivity
import com.pelvazo.checklistmodule.ui.ChecklistActivity
import com.pelvazo.checklistmodule.ui.NfcActivity
import com.pelvazo.checklistmodule.ui.OverlayActivity
import com.pelvazo.checklistmodule.ui.PhotoViewerActivity
import com.pelvazo.checklistmodule.ui.RecordVoiceNote
import com.pelvazo.checklistmodule.ui.SignatureActivity
import com.pelvazo.checklistmodule.ui.TakeOcrActivity
import com.pelvazo.checklistmodule.ui.TakePhoto
import com.pelvazo.checklistmodule.ui.model.Answer
import com.pelvazo.checklistmodule.ui.model.Barcode
import com.pelvazo.checklistmodule.ui.model.OCR
import com.pelvazo.checklistmodule.ui.model.Question
import com.pelvazo.checklistmodule.viewmodel.AnswerViewModel
import com.pelvazo.checklistmodule.viewmodel.ChecklistViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Create this through newInstance. onViewCreated fills the lateinit argument fields only from the
 * arguments bundle, so without one the first read of deviceToken throws
 * UninitializedPropertyAccessException.
 */
class ChecklistFragment : Fragment() {

    /**
     * Both view models are scoped to the host activity, so their LiveData values outlive this
     * fragment's view. A new view can therefore see a value that an earlier view already handled.
     */
    private val checklistViewModel: ChecklistViewModel by activityViewModels()
    private val answerViewModel: AnswerViewModel by activityViewModels()
    /**
     * This is lazy because requireContext throws before the fragment is attached. Its first use is
     * in onViewCreated.
     */
    private val sharedPrefsHelper by lazy { SharedPrefsHelper(requireContext()) }

    private lateinit var fragmentContainer: LinearLayout
    private lateinit var submit: Button
    private lateinit var progressBar: ProgressBar
    private lateinit var toolbar: Toolbar
    private lateinit var questionController: QuestionController
    /**
     * This is one slot shared by all eight capture flows. A launch method stores the target
     * question id here, and the matching result lambda passes it to QuestionController and then
     * resets it to -1. Starting a second capture before the first returns replaces the id, so only
     * one capture can be pending at a time.
     */
    private var currentQuestionIdForPhoto: Int = -1
    private var loadingDialog: LoadingDialog? = null

    private lateinit var checklistSlug: String
    private lateinit var deviceToken: String
    private lateinit var deviceUsername: String
    private lateinit var portalUrl: String
    /**
     * This is the id of the created checklist instance, set by the instance observer. It stays -1
     * until a Success with a usable slug arrives.
     */
    var instanceId: Int = -1
    /**
     * These counters are filled while the answers are posted. numberOfAnswers counts plain answers
     * and numberOfGroupAnswers counts the per-child answers split from groups. sendAnswerToServer
     * resets both to zero before posting.
     */
    var numberOfAnswers = 0
    var numberOfGroupAnswers = 0
    /**
     * This counts the Success replies for posted answers. It is compared against the posted total
     * to decide when the completion status is sent.
     */
    private var numberOfSavedAnswers = 0
    private var totalNumberOfQuestions: Int = 0

    /**
     * Each capture type has its own caller callback. The launch method stores it, and it is
     * cleared after the result arrives or the launch throws, so one launch calls it at most once.
     */
    private var photoCallback: ((String?) -> Unit)? = null
    private var photoReviewCallback: ((String?) -> Unit)? = null
    private var voiceNoteCallback: ((String?) -> Unit)? = null
    private var signatureCallback: ((String?) -> Unit)? = null
    private var nfcCallback: ((Int?) -> Unit)? = null
    private var barcodeCallback: ((Barcode?) -> Unit)? = null
    private var ocrCallback: ((OCR?) -> Unit)? = null
    private var overlayCallback: ((String?) -> Unit)? = null

    private lateinit var checklistInstanceSlug: String

    /**
     * Result launchers are registered as property initializers because registerForActivityResult
     * must be called before the fragment is created. Each lambda reads the extras its activity
     * returns.
     */
    private val takePictureResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // If the extra is missing, String?.toString() gives the four-letter text "null", and
            // that text is passed on as the path.
            val photoPath = result.data?.getStringExtra(EXTRA_PHOTO_PATH).toString()
            // The controller is updated before the caller's callback, so the question already
            // holds the path when the callback runs.
            questionController.updatePhotoImageCaptured(currentQuestionIdForPhoto, photoPath)
            photoCallback?.invoke(photoPath)
            photoCallback = null
            currentQuestionIdForPhoto = -1
        } else {
            // On a cancelled or failed capture the caller gets null, and the shared id goes back
            // to -1.
            Log.e("Config", "Photo capture cancelled or failed")
            photoCallback?.invoke(null)
            photoCallback = null
            currentQuestionIdForPhoto = -1
        }
    }

    private val reviewPhotoResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The path is recorded only when the viewer sets "reviewComplete". An OK result
            // without that extra drops the callback without calling it.
            if (result.data?.hasExtra("reviewComplete") == true) {
                // data is non-null here because hasExtra just returned true on it. The viewer
                // returns the reviewed list under the same "fileList" key it was given.
                val photoPath = result.data!!.getStringExtra("fileList").toString()
                questionController.updatePhotoImageCaptured(currentQuestionIdForPhoto, photoPath)
                photoReviewCallback?.invoke(photoPath)
            }
            photoReviewCallback = null
            currentQuestionIdForPhoto = -1
        } else {
            photoReviewCallback?.invoke(null)
            photoReviewCallback = null
            currentQuestionIdForPhoto = -1
        }
    }

    /**
     * This handles the signature result like the photo result: on OK the file path goes to
     * updateSignatureQuestion and then to the callback.
     */
    private val takeSignatureResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val filePath = result.data?.getStringExtra(EXTRA_SIGNATURE_PATH).toString()
            questionController.updateSignatureQuestion(currentQuestionIdForPhoto, filePath)
            signatureCallback?.invoke(filePath)
            signatureCallback = null
            currentQuestionIdForPhoto = -1
        } else {
            signatureCallback?.invoke(null)
            signatureCallback = null
            currentQuestionIdForPhoto = -1
        }
    }

    /**
     * This handles the voice note result the same way, with the path read from
     * EXTRA_VOICE_NOTE_PATH.
     */
    private val takeVoiceNoteResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val filePath = result.data?.getStringExtra(EXTRA_VOICE_NOTE_PATH).toString()
            questionController.updateVoiceNoteQuestion(currentQuestionIdForPhoto, filePath)
            voiceNoteCallback?.invoke(filePath)
            voiceNoteCallback = null
            currentQuestionIdForPhoto = -1
        } else {
            voiceNoteCallback?.invoke(null)
            voiceNoteCallback = null
            currentQuestionIdForPhoto = -1
        }
    }

    private val takeNfcResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // getIntExtra returns 0 when the tag extra is missing. The value is null only when the
            // result carries no Intent at all.
            val tagIdNumber = result.data?.getIntExtra(EXTRA_TAG_ID, 0)
            questionController.updateNfcQuestion(currentQuestionIdForPhoto, tagIdNumber)
            nfcCallback?.invoke(tagIdNumber)
            nfcCallback = null
            currentQuestionIdForPhoto = -1
        } else {
            nfcCallback?.invoke(null)
            nfcCallback = null
            currentQuestionIdForPhoto = -1
        }
    }

    private val takeBarcodeResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val barcodeData = result.data?.getStringExtra(EXTRA_TAG_BARCODE)
            val barcodeBytes = result.data?.getByteArrayExtra(EXTRA_TAG_BARCODE_BYTES)
            // The Barcode object gets the text through toString, so a missing text becomes "null",
            // while the controller receives the raw nullable string. The byte array may also be
            // null.
            val barcode = Barcode(barcodeData.toString(), barcodeBytes)
            questionController.updateBarcodeQuestion(currentQuestionIdForPhoto, barcodeData)
            barcodeCallback?.invoke(barcode)
            barcodeCallback = null
            currentQuestionIdForPhoto = -1
        } else {
            barcodeCallback?.invoke(null)
            barcodeCallback = null
            currentQuestionIdForPhoto = -1
        }
    }

    private val takeOcrResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val photoPath = result.data?.getStringExtra(EXTRA_PHOTO_PATH).toString()
            // An empty path skips both the update and the callback, and the callback is still
            // cleared below. A missing extra arrives as "null", which is not empty and so goes
            // through.
            if (photoPath.isNotEmpty()) {
                val text = result.data?.getStringExtra(EXTRA_RECOGNIZED_TEXT).toString()
                // The callback receives both the image path and the recognised text, but the
                // controller stores only the path.
                val ocr = OCR(photoPath, text)
                questionController.updateOcrQuestion(currentQuestionIdForPhoto, photoPath)
                ocrCallback?.invoke(ocr)
            }
            ocrCallback = null
            currentQuestionIdForPhoto = -1
        } else {
            ocrCallback?.invoke(null)
            ocrCallback = null
            currentQuestionIdForPhoto = -1
        }
    }

    private val takeOverlayResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Unlike the other path results, this one is passed on without toString, so a missing
            // extra reaches the controller and the callback as null.
            val filePath = result.data?.getStringExtra(EXTRA_OVERLAY_IMAGE)
            questionController.updateOverlayQuestion(currentQuestionIdForPhoto, filePath)
            overlayCallback?.invoke(filePath)
            overlayCallback = null
            currentQuestionIdForPhoto = -1
        } else {
            overlayCallback?.invoke(null)
            overlayCallback = null
            currentQuestionIdForPhoto = -1
        }
    }

    companion object {
        /**
         * This packs the four values into the arguments bundle that onViewCreated reads back.
         * baseUrl is stored under the portal url key.
         */
        fun newInstance(
            checklistSlug: String,
            deviceToken: String,
            deviceUsername: String,
            baseUrl: String
        ): ChecklistFragment {
            return ChecklistFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CHECKLIST_SLUG, checklistSlug)
                    putString(ARG_DEVICE_TOKEN, deviceToken)
                    putString(ARG_DEVICE_USERNAME, deviceUsername)
                    putString(ARG_PORTAL_URL, baseUrl)
                }
            }
        }

        /**
         * The EXTRA_ keys are the names this fragment reads from the capture activities' results,
         * so they must match what those activities put in their result Intents.
         */
        private const val ARG_CHECKLIST_SLUG = "checklist_slug"
        private const val ARG_DEVICE_TOKEN = "device_token"
        private const val ARG_DEVICE_USERNAME = "device_username"
        private const val ARG_PORTAL_URL = "portal_url"
        private const val EXTRA_PHOTO_PATH = "filePath"
        private const val EXTRA_TAG_ID = "tagId"
        private const val EXTRA_TAG_BARCODE = "barcode"
        private const val EXTRA_TAG_BARCODE_BYTES = "barcodeBytes"
        private const val EXTRA_OVERLAY_IMAGE = "overlayImage"
        private const val EXTRA_SIGNATURE_PATH = "signaturePath"
        private const val EXTRA_VOICE_NOTE_PATH = "voiceNoteFile"
        private const val EXTRA_CAMERA_TYPE = "cameraType"
        private const val EXTRA_RECOGNIZED_TEXT = "recognizedText"
        /**
         * launchCamera sends CAMERA_FRONT only for the exact option "Front". Any other option,
         * including an empty one, sends CAMERA_BACK.
         */
        private const val CAMERA_FRONT = "Front"
        private const val CAMERA_BACK = "Back"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_checklist, container, false)
    }

    @SuppressLint("FragmentLiveDataObserve")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new LoadingDialog is built for each view. It is shown on submit and hidden on an
        // instance error, an answer error, or when every answer is saved.
        loadingDialog = LoadingDialog(requireActivity())

        // A missing key turns into the text "null" through toString. If arguments is null, none of
        // these four fields is set.
        arguments?.let {
            checklistSlug = it.getString(ARG_CHECKLIST_SLUG).toString()
            deviceToken = it.getString(ARG_DEVICE_TOKEN).toString()
            deviceUsername = it.getString(ARG_DEVICE_USERNAME).toString()
            portalUrl = it.getString(ARG_PORTAL_URL).toString()
        }

        // These three values are written to preferences every time the view is created, using the
        // latest arguments.
        sharedPrefsHelper.saveDeviceToken(deviceToken)
        sharedPrefsHelper.saveDeviceUsername(deviceUsername)
        sharedPrefsHelper.savePortalUrl(portalUrl)

        fragmentContainer = view.findViewById(R.id.fragment_container)
        submit = view.findViewById(R.id.submit)
        progressBar = view.findViewById(R.id.progressBar)
        toolbar = view.findViewById(R.id.toolbar)
        // The toolbar is shown with no title, no navigation icon and a transparent background.
        toolbar.title = ""
        toolbar.navigationIcon = null
        toolbar.setBackgroundColor(Color.TRANSPARENT)

        // The controller must exist before the launcher setups below and before the question
        // observer renders anything, because both use it.
        questionController = QuestionController(requireContext(), fragmentContainer, checklistViewModel)

        // The request is made before the observer is attached. LiveData delivers its latest value
        // once the observer becomes active, so a quick result still reaches loadQuestion.
        checklistViewModel.getChecklistQuestions(checklistSlug)

        submit.setOnClickListener { onSubmitClicked() }

        observeStateQuestion()
        observeStateChecklistInstance()
        observeStateAnswers()
        observeStateStatusUpdated()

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
     * Splits a grouped answer into one Answer per response. The pipe-separated lists are matched
     * by position, each child's pieces under its own question id, and a child with a blank
     * response (an unticked checkbox) sends nothing. For example, response "a | | b",
     * groupQuestionIds "12|14|13", groupQuestionOrder "1|2|3" and fileList "x.jpg" give two
     * answers: question 12 with "a" and fileList "x.jpg", and question 13 with "b" and fileList null.
     * A piece without a question id (a response holding an extra "|") is skipped.
     */
    fun sortGroupAnswers(answer: Answer): List<Answer> {
        // The four lists are split on "|" and trimmed, then matched by position. The index comes
        // from the response list, so a shorter id, order or attachment list falls back to "" for
        // the missing positions.
        val responsesList = answer.response.split("|").map { it.trim() }

        // A null fileList becomes an empty list, so every attachment lookup falls back to "" and
        // the answer gets a null fileList.
        val attachmentList = answer.fileList?.split("|")?.map { it.trim() }.orEmpty()

        val questionIdList = answer.groupQuestionIds.split("|").map { it.trim() }

        val questionOrderList = answer.groupQuestionOrder.split("|").map { it.trim() }

        // withIndex is applied before the blank filter, so each kept response keeps its original
        // position and lines up with its id and order.
        return responsesList.withIndex().filter { it.value.isNotEmpty() }.mapNotNull { (index, resp) ->
            val attachment = attachmentList.getOrNull(index) ?: ""
            val qId = questionIdList.getOrNull(index) ?: ""
            val order = questionOrderList.getOrNull(index) ?: ""

            // Every split answer is tagged as container 1 of type "Checklist". Its metaData
            // records the group slug, the child's question id and its order.
            Answer(
                createdDate = answer.createdDate,
                containerId = 1,
                containerType = "Checklist",
                questionId = qId.toIntOrNull() ?: return@mapNotNull null,
                response = resp,
                fileList = if (attachment.isNotEmpty()) attachment else null,
                metaData = "question_group:${answer.groupSlug},checklist_question_id:$qId,question_order:$order"
            )
        }
    }

    /**
     * Invalid input only shows a toast. Valid input shows the dialog and starts instance creation,
     * and the instance observer then posts the answers.
     */
    fun onSubmitClicked() {
        if (questionController.validateAll()) {
            loadingDialog?.show("Uploading checklist...Please wait")
            // The dialog stays up until the instance fails, an answer fails, or the saved count
            // reaches the posted total.
            checklistViewModel.createChecklistInstance()
        } else {
            Toast.makeText(requireContext(), "Please fill all the required fields", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each setup function connects one QuestionController listener to the matching launch method,
     * passing the question's id, its options and its callback through unchanged.
     */
    private fun setupPhotoLauncher() {
        questionController.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
            override fun onPhotoButtonClick(
                questionTypeId: Int,
                options: String,
                callback: (String?) -> Unit
            ) {
                launchCamera(questionTypeId, options, callback)
            }
        })
    }

    /**
     * The review link passes the file list currently held by the question, which
     * PhotoViewerActivity receives as "fileList".
     */
    private fun setupPhotoReviewLauncher() {
        questionController.setOnPhotoReviewTextviewClickListener(object : OnPhotoReviewTextviewClickListener {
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
        questionController.setOnVoiceNoteButtonClickListener(object : OnVoiceNoteButtonClickListener {
            override fun onVoiceNoteButtonClick(
                questionTypeId: Int,
                callback: (String?) -> Unit
            ) {
                launchVoiceNote(questionTypeId, callback)
            }
        })
    }

    private fun setupSignatureLauncher() {
        questionController.setOnSignatureButtonClickListener(object : OnSignatureButtonClickListener {
            override fun onSignatureButtonClick(
                questionTypeId: Int,
                callback: (String?) -> Unit
            ) {
                launchSignature(questionTypeId, callback)
            }
        })
    }

    /**
     * The question's mimeType is passed to NfcActivity under the "mimeType" extra.
     */
    private fun setupNFCLauncher() {
        questionController.setOnNfcButtonClickListener(object : OnNfcButtonClickListener {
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
     * The question's barcodeType is sent to BarcodeActivity as the "options" extra.
     */
    private fun setupBarcodeLauncher() {
        questionController.setOnBarcodeButtonClickListener(object : OnBarcodeButtonClickListener {
            override fun onBarcodeButtonClick(
                questionTypeId: Int,
                barcodeType: String,
                callback: (Barcode?) -> Unit
            ) {
                launchBarcodeScanner(questionTypeId, barcodeType, callback)
            }
        })
    }

    private fun setupOcrLauncher() {
        questionController.setOnOcrButtonClickListener(object : OnOcrButtonClickListener {
            override fun onOcrButtonClick(
                questionTypeId: Int,
                callback: (OCR?) -> Unit
            ) {
                launchOcr(questionTypeId, callback)
            }
        })
    }

    /**
     * The overlay needs both an image path and the question text, and both are forwarded to
     * OverlayActivity.
     */
    private fun setupOverlayLauncher() {
        questionController.setOnOverlayButtonClickListener(object : OnOverlayButtonClickListener {
            override fun onOverlayButtonClick(
                questionTypeId: Int,
                imagePath: String,
                question: String,
                callback: (String?) -> Unit
            ) {
                launchOverlay(questionTypeId, imagePath, question, callback)
            }
        })
    }

    /**
     * Loading is ignored. Success builds the questions, and Error offers the exit dialog while
     * leaving the screen open.
     */
    private fun observeStateQuestion() {
        // Observe questions
        checklistViewModel.checklistState.observe(viewLifecycleOwner) { checklistState ->
            when (checklistState) {
                is Resource.Loading -> { }
                is Resource.Success -> {
                    Log.e("error", "Questions ${checklistState.data.questions}")
                    loadQuestion(checklistState.data.questions)
                }
                is Resource.Error -> {
                    Log.e("error", "Unknown error occurred ${checklistState.message}")
                    showExitDialog()
                }
            }
        }
    }

    private fun observeStateChecklistInstance() {
        // Observe checklist instance creation. A value already held before this view observed
        // has been handled by an earlier view, so its answers are not sent again.
        val alreadyDelivered = checklistViewModel.checklistInstanceState.value
        checklistViewModel.checklistInstanceState.observe(viewLifecycleOwner) { checklistState ->
            when (checklistState) {
                is Resource.Loading -> { }
                is Resource.Success -> {
                    // An empty or "null" slug is ignored completely: instanceId is left unchanged,
                    // nothing is posted and the loading dialog stays shown.
                    if (checklistState.data.slug.isEmpty() || checklistState.data.slug == "null") return@observe
                    instanceId = checklistState.data.id
                    checklistInstanceSlug = checklistState.data.slug
                    // This uses identity (===), so only the exact object held before observing is
                    // skipped. A new Success from a later submit is a different object and goes
                    // through.
                    if (checklistState === alreadyDelivered) return@observe
                    sendAnswerToServer()
                    Log.d("Success", checklistState.data.message)
                }
                is Resource.Error -> {
                    // Hiding the dialog lets the user submit again. No answers were posted in this
                    // case.
                    loadingDialog?.hide()
                    Log.e("Error", "Unknown error occurred ${checklistState.message}")
                }
            }
        }
    }

    /**
     * Each Success means one posted answer was saved. The count is compared against the totals set
     * by sendAnswerToServer.
     */
    private fun observeStateAnswers() {
        // Observe answers
        answerViewModel.answerState.observe(viewLifecycleOwner) { answer ->
            when (answer) {
                is Resource.Loading -> { }
                is Resource.Success -> {
                    // The total is recomputed on every Success and always equals the sum of the
                    // two counters, since the group count is 0 when there are no groups. For
                    // example, 3 plain answers plus a group split into 2 gives 5, so the fifth
                    // Success triggers the status.
                    totalNumberOfQuestions = if (numberOfGroupAnswers > 0) {
                        numberOfGroupAnswers + numberOfAnswers
                    } else {
                        numberOfAnswers
                    }
                    // Counts the answers the server has saved; the status is sent once all are in.
                    val totalNumberOfAnswers = ++numberOfSavedAnswers
                    // The check is for exact equality, so the status is sent once, on the reply
                    // that brings the count up to the total.
                    if (totalNumberOfAnswers == totalNumberOfQuestions) {
                        loadingDialog?.hide()
                        // This runs in a standalone IO scope, so it is not cancelled when the
                        // view's lifecycle ends. The reply arrives through
                        // checklistViewModel.answerState.
                        CoroutineScope(Dispatchers.IO).launch {
                            checklistViewModel.sendCompleteStatus(instanceId)
                        }
                    }
                }
                is Resource.Error -> {
                    loadingDialog?.hide()
                    Log.e("Error", "Unknown error occurred ${answer.message}")
                }
            }
        }
    }

    /**
     * Success and Error are handled the same way: the stored checklist slug is cleared and the
     * host activity finishes with the instance slug.
     */
    private fun observeStateStatusUpdated() {
        checklistViewModel.answerState.observe(viewLifecycleOwner) { checklistState ->
            when (checklistState) {
                is Resource.Loading -> { }
                is Resource.Success -> {
                    Log.d("Success", checklistState.data.message)
                    sharedPrefsHelper.clearChecklistSlug()
                    (activity as? ChecklistActivity)?.finishWithSlug(checklistInstanceSlug)
                }
                is Resource.Error -> {
                    Log.e("Error", "Unexpected error when send complete is enabled ${checklistState.message}")
                    sharedPrefsHelper.clearChecklistSlug()
                    (activity as? ChecklistActivity)?.finishWithSlug(checklistInstanceSlug)
                }
            }
        }
    }

    @SuppressLint("SuspiciousIndentation")
    private fun sendAnswerToServer() {
        // The answers are read from the controller at the moment the instance is created, so edits
        // after that point are not sent.
        val answers = questionController.getAllAnswers()
        // The counters are reset before posting so that a second submission counts from zero.
        numberOfAnswers = 0
        numberOfGroupAnswers = 0
        numberOfSavedAnswers = 0
        // The answers are posted one after another in the view-scoped coroutine, in the order the
        // controller returned them.
        lifecycleScope.launch {
            for (answer in answers) {
                // An answer whose metaData contains "question_group" is split into per-child
                // answers. Only the non-blank children are posted and counted.
                if (answer.metaData.contains("question_group")) {
                    val singleMapAnswer = sortGroupAnswers(answer)
                    numberOfGroupAnswers += singleMapAnswer.size
                    for (singleAnswer in singleMapAnswer) {
                        answerViewModel.createOnServer(instanceId, singleAnswer)
                    }
                } else {
                    numberOfAnswers++
                    answerViewModel.createOnServer(instanceId, answer)
                }
            }
        }
    }

    /**
     * The id and callback are stored before launching because the result lambda reads them back.
     * If the launch throws, the catch clears both and gives the caller null, so no stale state is
     * left behind.
     */
    private fun launchCamera(questionTypeId: Int, options: String, callback: (String?) -> Unit) {
        try {
            currentQuestionIdForPhoto = questionTypeId
            photoCallback = callback

            val cameraType = if (options == "Front") CAMERA_FRONT else CAMERA_BACK
            val intent = Intent(requireContext(), TakePhoto::class.java).apply {
                putExtra(EXTRA_CAMERA_TYPE, cameraType)
            }

            takePictureResult.launch(intent)
        } catch (e: Exception) {
            Log.e("Config", "Error launching camera: ${e.message}")
            callback(null)
            photoCallback = null
            currentQuestionIdForPhoto = -1
        }
    }

    /**
     * The catch clears the review state the same way if PhotoViewerActivity cannot be started.
     */
    private fun launchReviewPhoto(questionTypeId: Int, photoReference: String, callback: (String?) -> Unit) {
        try {
            currentQuestionIdForPhoto = questionTypeId
            photoReviewCallback = callback
            val intent = Intent(requireContext(), PhotoViewerActivity::class.java).apply {
                putExtra("fileList", photoReference)
            }

            reviewPhotoResult.launch(intent)
        } catch (e: Exception) {
            Log.e("Config", "Error launching camera: ${e.message}")
            callback(null)
            photoReviewCallback = null
            currentQuestionIdForPhoto = -1
        }
    }

    /**
     * The signature launch sends no extras. Its result is read as EXTRA_SIGNATURE_PATH.
     */
    private fun launchSignature(questionTypeId: Int, callback: (String?) -> Unit) {
        try {
            currentQuestionIdForPhoto = questionTypeId
            signatureCallback = callback

            val intent = Intent(requireContext(), SignatureActivity::class.java).apply {

            }

            takeSignatureResult.launch(intent)
        } catch (e: Exception) {
            Log.e("Config", "Error launching camera: ${e.message}")
            callback(null)
            signatureCallback = null
            currentQuestionIdForPhoto = -1
        }
    }

    /**
     * The voice note launch also sends no extras. The recorder's result path comes back under
     * EXTRA_VOICE_NOTE_PATH.
     */
    private fun launchVoiceNote(questionTypeId: Int, callback: (String?) -> Unit) {
        try {
            currentQuestionIdForPhoto = questionTypeId
            voiceNoteCallback = callback

            val intent = Intent(requireContext(), RecordVoiceNote::class.java).apply {

            }

            takeVoiceNoteResult.launch(intent)
        } catch (e: Exception) {
            Log.e("Config", "Error launching camera: ${e.message}")
            callback(null)
            voiceNoteCallback = null
            currentQuestionIdForPhoto = -1
        }
    }

    /**
     * NFC uses its own callback slot but shares currentQuestionIdForPhoto with the other capture
     * types.
     */
    private fun launchNfcScanner(questionTypeId: Int, mimeType: String, callback: (Int?) -> Unit) {
        try {
            currentQuestionIdForPhoto = questionTypeId
            nfcCallback = callback

            val intent = Intent(requireContext(), NfcActivity::class.java).apply {
                putExtra("mimeType", mimeType)
            }

            takeNfcResult.launch(intent)
        } catch (e: Exception) {
            Log.e("Config", "Error launching camera: ${e.message}")
            callback(null)
            nfcCallback = null
            currentQuestionIdForPhoto = -1
        }
    }

    /**
     * The barcode result carries both text and raw bytes. Only the text reaches the controller,
     * while the callback gets both.
     */
    private fun launchBarcodeScanner(questionTypeId: Int, options: String, callback: (Barcode?) -> Unit) {
        try {
            currentQuestionIdForPhoto = questionTypeId
            barcodeCallback = callback

            val intent = Intent(requireContext(), BarcodeActivity::class.java).apply {
                putExtra("options", options)
            }

            takeBarcodeResult.launch(intent)
        } catch (e: Exception) {
            Log.e("Config", "Error launching camera: ${e.message}")
            callback(null)
            barcodeCallback = null
            currentQuestionIdForPhoto = -1
        }
    }

    /**
     * A failed launch calls the callback with null and resets the id.
     */
    private fun launchOverlay(questionTypeId: Int, imagePath: String, question: String, callback: (String?) -> Unit) {
        try {
            currentQuestionIdForPhoto = questionTypeId
            overlayCallback = callback

            val intent = Intent(requireContext(), OverlayActivity::class.java).apply {
                putExtra("imagePath", imagePath)
                putExtra("questionText", question)
            }

            takeOverlayResult.launch(intent)
        } catch (e: Exception) {
            Log.e("Config", "Error launching camera: ${e.message}")
            callback(null)
            overlayCallback = null
            currentQuestionIdForPhoto = -1
        }
    }

    /**
     * OCR sends no extras. Its result is read as a photo path plus recognised text.
     */
    private fun launchOcr(questionTypeId: Int, callback: (OCR?) -> Unit) {
        try {
            currentQuestionIdForPhoto = questionTypeId
            ocrCallback = callback

            val intent = Intent(requireContext(), TakeOcrActivity::class.java).apply {

            }

            takeOcrResult.launch(intent)
        } catch (e: Exception) {
            Log.e("Config", "Error launching camera: ${e.message}")
            callback(null)
            ocrCallback = null
            currentQuestionIdForPhoto = -1
        }
    }

    @SuppressLint("SuspiciousIndentation")
    private fun loadQuestion(questions: List<Questions>) {
        val questionsList = mutableListOf<Question>()

            for (q in questions) {
                if (q.id > 0) {
                val updateQuestion = Question(
                    id = q.id,
                    questionId = q.questionId,
                    questionOrder = q.questionOrder,
                    required = q.required,
                    question = q.question,
                    questionTypeId = q.questionTypeId,
                    options = q.options,
                    conditionalRouting = q.conditionalRouting ?: "",
                    metaData = q.metaData ?: ""
                )
                questionsList.add(updateQuestion)
            }
        }

        // The controller gets the filtered list in the order the server sent it.
        questionController.populateQuestions(questionsList)
    }

    /**
     * Exit finishes the host activity with a null slug. Cancel closes the dialog and leaves the
     * screen open with no questions loaded.
     */
    private fun showExitDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle("Checklist Failed")
            .setMessage("Checklist has failed to load, please make sure your checklist questions are valid")
            .setPositiveButton("Exit") { _, _ ->
                (activity as? ChecklistActivity)?.finishWithSlug(null)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

}
