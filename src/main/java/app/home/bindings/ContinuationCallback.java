/*
 * Dispatches callback events to one of many handlers, chosen by the caseIndex fixed at
 * construction. i casts receiver and event to the types that case expects, then either updates the
 * receiving screen or returns a value computed from them. The UI cases turn capture results (NFC
 * tags, OCR text, overlay images, barcodes, signatures, voice notes) and question group load
 * states into answer fields, labels, toasts and rebuilt question lists. Barcode text is parsed by
 * splitting on a delimiter, trimming trailing empty fields and picking fixed field positions.
 * Indices without a case here go to LoginStateCallback, and anything thrown is passed on unwrapped
 * through rethrow.
 */
package app.home.bindings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.za.fenvinor.zardc.deserialize;
import co.za.fenvinor.zardc.dlcard.DrivingLicenseCard;

import com.pelvazo.android.tasks.model.Location;
import com.pelvazo.android.tasks.model.LocationData;
import com.pelvazo.android.tasks.services.LocationService;
import com.pelvazo.android.tasks.ui.fragments.DeviceLoginFragment;
import com.pelvazo.android.tasks.ui.fragments.ScheduledTasksFragment;
import com.pelvazo.android.tasks.ui.fragments.UserLoginFragment;
import com.pelvazo.checklistmodule.ui.NfcActivity;
import com.pelvazo.checklistmodule.ui.RecordVoiceNote;
import com.pelvazo.checklistmodule.ui.TakeOcrActivity;

import errors.ErrorMessages;

import app.checklist.AnswerRepository;

import groupstates.ErrorResult;
import groupstates.LoadingState;
import groupstates.QuestionsState;
import groupstates.SuccessResult;

import locationjobs.SaveLocation;

import app.login.DeviceLoggedIn;
import app.login.DeviceLoginError;
import app.login.DeviceLoginPending;
import app.login.DeviceLoginState;
import app.login.Loading;
import app.login.LoginError;
import app.login.LoginState;
import app.login.LoginStateViewModel;
import app.login.LoginSuccess;
import app.login.NfcDataInvalid;
import app.login.UiEvent;
import app.login.UserLoading;
import app.login.UserLoggedIn;
import app.login.UserLoginError;

import loginui.LoginFragmentHost;

import models.BarcodeResult;
import models.OcrResult;
import models.QuestionModel;

import app.checklist.data.ErrorState;
import nfcstates.NfcLoading;
import nfcstates.NfcState;
import app.checklist.data.SuccessState;

import app.checklist.ui.BarcodeQuestionView;
import app.checklist.ui.ChecklistQuestionView;
import app.checklist.ui.NfcQuestionView;
import app.checklist.ui.OcrQuestionView;
import app.checklist.ui.OverlayQuestionView;
import app.checklist.ui.PhotoEventBridge;
import app.checklist.ui.PhotoEventForwarder;
import app.checklist.ui.PhotoEventRelay;
import app.checklist.ui.QuestionGroupView;
import app.checklist.ui.RadioCommentPhotoQuestionView;
import app.checklist.ui.RadioPhotoQuestionView;
import app.checklist.ui.SignatureQuestionView;
import app.checklist.ui.VoiceNoteQuestionView;

import app.api.model.GroupQuestionResponse;
import app.api.model.Question;

import runnables.DeferredAction;

import viewbinding.LoginBinding;

import widgets.QuestionView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

// One callback class for many handlers; caseIndex selects the handler run against receiver.
public final class ContinuationCallback implements f4.l_2 {
    /**
     * Final, so an instance runs the same branch of i on every call; values not listed in the
     * switch fall through to LoginStateCallback.
     */
    public final int caseIndex;
    /**
     * The object the chosen case acts on, which is a view, activity, presenter, holder, navigator,
     * key string or selected Location depending on caseIndex; i reads and writes its fields
     * directly.
     */
    public final Object receiver;

    /**
     * caseIndex must match the receiver and event types expected by that case, or the casts in i
     * throw ClassCastException. Kinds 0 and 2 and the default (the login host's messages) moved to
     * LoginStateCallback, which the default hands on to, 1 to ScheduledTasksObserver, 6 to
     * TakeOcrActivity.saveResult and 18 to LocationService.
     */
    public ContinuationCallback(Object receiver, int caseIndex) {
        // No check is made here, so a mismatched receiver is only found when i casts it.
        this.caseIndex = caseIndex;
        this.receiver = receiver;
    }

    /**
     * Runs the case chosen by caseIndex on event. The UI cases return S3.k_2.b after their side
     * effects, while cases 14 to 17 return a value built from receiver and event, and the default
     * returns whatever LoginStateCallback.invoke gives.
     */
    @Override
    public final Object i(Object event) {
        // The try covers the whole switch, so anything thrown, including a checked exception from
        // the default branch, passes through rethrow.
        try {
            switch (caseIndex) {
                case 3: {
                    F.p_2 presenter = (F.p_2) receiver;
                    // Dereferences presenter.n before j runs, so a null n stops with a
                    // NullPointerException and j is never called.
                    presenter.n.getClass();
                    presenter.j(event);
                    return S3.k_2.b;
                }

                case 4: { // NfcActivity
                    // Loading does nothing and leaves the activity open; success and error both
                    // finish it, so only a terminal state ends the screen.
                    NfcState nfcState = (NfcState) event;
                    int nfcResultCode = NfcActivity.defaultResult;
                    NfcActivity nfcActivity = (NfcActivity) receiver;
                    if (nfcState instanceof NfcLoading) {
                        // nothing to do while loading
                    } else if (nfcState instanceof SuccessState) {
                        Log.d("Config", " Success: " + ((SuccessState) nfcState).response);
                        Intent tagIntent = new Intent();
                        tagIntent.putExtra("tagId", ((SuccessState) nfcState).response.getId());
                        tagIntent.putExtra("tagName", ((SuccessState) nfcState).response.getName());
                        tagIntent.putExtra("tagNotes", ((SuccessState) nfcState).response.getNotes());
                        // -1 is Activity.RESULT_OK, so the caller can read tagId, tagName and
                        // tagNotes from the returned Intent.
                        nfcActivity.setResult(-1, tagIntent);
                        nfcActivity.finish();
                    } else if (nfcState instanceof ErrorState) {
                        Log.e("Config", " Error happened");
                        // Duration 0 is Toast.LENGTH_SHORT, and this branch sets no result before
                        // finishing.
                        Toast.makeText(nfcActivity, "Tag is not found", 0).show();
                        nfcActivity.finish();
                    } else {
                        // Any NfcState subtype other than the three handled throws B2.n_2, so a
                        // new state type needs its own branch here.
                        throw new B2.n_2();
                    }
                    return S3.k_2.b;
                }

                case 5: { // RecordVoiceNote
                    J3.b_2 backCallback = (J3.b_2) event;
                    int recordVoiceNoteResultCode = RecordVoiceNote.DEFAULT_CODE;
                    // The event is only handed to g4.i.e under the name "$this$addCallback";
                    // confirmLeave then runs whatever the event holds.
                    g4.i.e(backCallback, "$this$addCallback");
                    ((RecordVoiceNote) receiver).confirmLeave();
                    return S3.k_2.b;
                }

                case 7: { // QuestionGroupView
                    QuestionsState groupState = (QuestionsState) event;
                    QuestionGroupView groupView = (QuestionGroupView) receiver;
                    // Loading shows the progress bar and hides the answers, so old widgets are not
                    // visible while a reload is in progress.
                    if (groupState instanceof LoadingState) {
                        groupView.progressBar.setVisibility(View.VISIBLE);
                        groupView.answersContainer.setVisibility(View.GONE);
                    } else if (groupState instanceof SuccessResult) {
                        groupView.progressBar.setVisibility(View.GONE);
                        groupView.answersContainer.setVisibility(View.VISIBLE);
                        Log.d("Config", "Questions: " + ((GroupQuestionResponse) ((SuccessResult) groupState).data).getQuestions());
                        List<Question> questions = ((GroupQuestionResponse) ((SuccessResult) groupState).data).getQuestions();
                        ArrayList<QuestionModel> input = new ArrayList<>();
                        for (Question question : questions) {
                            // Only questions with a positive id become models, so ids of 0 or
                            // below are never shown. Null conditional routing and metadata are
                            // replaced by empty strings before building the model.
                            if (question.getId() > 0) {
                                QuestionModel questionModel = new QuestionModel(question.getId(), question.getQuestionId(), question.getQuestionOrder(), question.isRequired(), question.getQuestion(), question.getQuestionTypeId(), question.getOptions(), question.getConditionalRouting() != null ? question.getConditionalRouting() : "", question.getMetaData() != null ? question.getMetaData() : "");
                                Log.d("Config", "Questions: " + questionModel);
                                input.add(questionModel);
                            }
                        }

                        // The group model's question text is shown in errorView, which serves as
                        // the group's heading line here.
                        String groupTitle = groupView.model.question;
                        groupView.errorView.setText(groupTitle);
                        // The id-to-view map and the container are both cleared before rebuilding,
                        // so a repeated success state replaces the old widgets instead of adding a
                        // second copy.
                        groupView.questions.clear();
                        groupView.answersContainer.removeAllViews();

                        // An empty list, meaning no questions or only ids of 0 or below, shows a
                        // centred grey placeholder and returns early, so the deferred action at
                        // the end is not posted.
                        if (input.isEmpty()) {
                            Log.d("GroupQuestion", "No questions to display");

                            TextView emptyView = new TextView(groupView.getContext());
                            emptyView.setText("No questions available in this group");
                            emptyView.setTextColor(Color.GRAY);
                            emptyView.setGravity(Gravity.CENTER);
                            emptyView.setTextSize(14);

                            LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            emptyView.setPadding(0, 50, 0, 50);
                            emptyView.setLayoutParams(emptyParams);
                            groupView.answersContainer.addView(emptyView);

                            return S3.k_2.b;
                        }

                        for (QuestionModel questionModelX : input) {
                            // Each widget is built inside its own try, so a question that fails to
                            // build is replaced by a red error line and the remaining questions
                            // are still added.
                            try {
                                QuestionView questionsView = AnswerRepository.Companion.getInstance().createWidget(questionModelX, groupView.checklistViewModel, groupView.getContext());
                                // The widget is stored under its question id and is also cast to
                                // View, so createWidget must return an object that is both a
                                // QuestionView and a View.
                                groupView.questions.put(questionModelX.id, questionsView);
                                View localView = (View) questionsView;
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.setMargins(0, 16, 0, 16);
                                localView.setLayoutParams(params);
                                // The three photo-capable types each get two listeners built on
                                // groupView, in different pairings of PhotoEventRelay,
                                // PhotoEventBridge and PhotoEventForwarder; the checks are
                                // separate ifs, not else-ifs.
                                if (questionsView instanceof RadioPhotoQuestionView) {
                                    ((RadioPhotoQuestionView) questionsView).setOnPhotoButtonClickListener(new PhotoEventRelay(groupView));
                                    ((RadioPhotoQuestionView) questionsView).setOnPhotoReviewTextviewClickListener(new PhotoEventBridge(groupView));
                                }

                                if (questionsView instanceof RadioCommentPhotoQuestionView) {
                                    ((RadioCommentPhotoQuestionView) questionsView).setOnPhotoButtonClickListener(new PhotoEventForwarder(groupView));
                                    ((RadioCommentPhotoQuestionView) questionsView).setOnPhotoReviewTextviewClickListener(new PhotoEventRelay(groupView));
                                }

                                if (questionsView instanceof ChecklistQuestionView) {
                                    ((ChecklistQuestionView) questionsView).setOnPhotoButtonClickListener(new PhotoEventBridge(groupView));
                                    ((ChecklistQuestionView) questionsView).setOnPhotoReviewTextviewClickListener(new PhotoEventForwarder(groupView));
                                }

                                groupView.answersContainer.addView((View) questionsView);

                                Log.d("GroupQuestion", "Successfully added question view to container");

                            } catch (Exception e) {
                                Log.e("GroupQuestion", "Error creating view for question: " + questionModelX.question, e);

                                // A null exception message gives the text "Error: null".
                                String details = "Error: " + e.getMessage();

                                TextView errorText = new TextView(groupView.getContext());
                                errorText.setText("Could not load: " + questionModelX.question + "\n(" + details + ")");
                                errorText.setTextColor(Color.RED);
                                errorText.setTextSize(12);
                                LinearLayout.LayoutParams errorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                errorText.setPadding(32, 16, 32, 16);
                                errorText.setLayoutParams(errorParams);
                                groupView.answersContainer.addView(errorText);
                            }
                        }

                        // Posting queues DeferredAction with index 9 on the container's UI thread,
                        // so it runs after this call returns and after the views just added.
                        groupView.answersContainer.post(new DeferredAction(groupView, 9));
                    } else if (groupState instanceof ErrorResult) {
                        // The container is made visible again without being cleared, so widgets
                        // from an earlier load stay on screen while a short toast reports the
                        // message.
                        groupView.progressBar.setVisibility(View.GONE);
                        groupView.answersContainer.setVisibility(View.VISIBLE);
                        String errorMessage = ((ErrorResult) groupState).message;
                        Toast.makeText(groupView.getContext(), "Failed to load questions: " + errorMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other QuestionsState subtype throws B2.n_2.
                        throw new B2.n_2();
                    }
                    return S3.k_2.b;
                }

                case 8: { // OcrQuestionView
                    // A null result means the capture was cancelled or failed. Otherwise the
                    // recognised text becomes the answer, and the image reference is stored with a
                    // prefix: attachedImages "a.jpg" gives ocrText "attached_images:a.jpg".
                    OcrResult result = (OcrResult) event;
                    OcrQuestionView ocrView = (OcrQuestionView) receiver;
                    if (result != null) {
                        Log.d("Text", "From returned" + result);
                        ocrView.answerValue = result.text;
                        String attachedImages = result.attachedImages;
                        ocrView.ocrText = "attached_images:" + attachedImages;
                        ocrView.ocrButtonView.setText("Capture Success!");
                        // Clearing the error and hiding the required marker removes the
                        // required-field warning once a capture returns.
                        ocrView.setError("");
                        ocrView.requiredErrorView.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(ocrView.getContext(), "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show();
                    }
                    return S3.k_2.b;
                }

                case 9: { // OverlayQuestionView
                    String imagePath = (String) event;
                    OverlayQuestionView overlayView = (OverlayQuestionView) receiver;
                    // answerValue becomes the marker "ATTACHMENT" while the real path is kept in
                    // overlayValue with a prefix, so "/x/o.png" gives "overlay_image:/x/o.png".
                    if (imagePath != null) {
                        Log.e("COFIG", "HAGH " + imagePath);
                        overlayView.answerValue = "ATTACHMENT";
                        overlayView.overlayValue = "overlay_image:" + imagePath;
                        overlayView.overlayButtonView.setText("Capture Success!");
                        overlayView.requiredErrorView.setVisibility(View.GONE);
                        overlayView.setError("");
                    } else {
                        Toast.makeText(overlayView.getContext(), "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show();
                    }
                    return S3.k_2.b;
                }

                case 10: { // BarcodeQuestionView
                    BarcodeResult result = (BarcodeResult) event;
                    BarcodeQuestionView barcodeView = (BarcodeQuestionView) receiver;
                    // A null result only shows the toast at the end of this case and leaves the
                    // answer and labels untouched.
                    if (result != null) {
                        Log.d("Config", "Barcode " + barcodeView.model.id + ": " + result);
                        String option = barcodeView.optionValue;
                        // optionValue must be set: when it is null, g4.i.j is called with
                        // "options" and then throw null raises a NullPointerException, so no label
                        // is updated.
                        if (option == null) {
                            g4.i.j("options");
                            throw null;
                        }
                        // holding keeps its initial T3.t_2.R value unless a split finds at least
                        // one non-empty field, and each branch that indexes it checks its length
                        // first.
                        List holding = T3.t_2.R;
                        String value = result.value;
                        // The hashCode switch picks a candidate and each case confirms it with
                        // equals, so only the exact strings Multiple, Vehicle, Single and
                        // IdDocument are parsed. Any other option leaves answerValue unchanged but
                        // still reports success below.
                        switch (option.hashCode()) {
                            case 718473776:
                                if (!option.equals("Multiple") || value.length() == 0) break;

                                // Scans build up one per line. While the answer is still "Not
                                // Answered" the value replaces it; after that it is appended after
                                // a newline, so "A" then "B" gives "A\nB". Empty values are
                                // skipped.
                                barcodeView.answerValue = !"Not Answered".equals(barcodeView.answerValue) ? barcodeView.answerValue + "\n" + value : value;
                                break;
                            case 2006722316:
                                // Only values that n4.n_2.h accepts with "%" are parsed; all
                                // others leave the answer unchanged.
                                if (!option.equals("Vehicle") || !n4.n_2.h(value, "%", false))
                                    break;

                                // The loop below splits on "%" and keeps the empty fields between
                                // delimiters, so "a%%b" gives "a", "", "b". A value with no "%"
                                // becomes a single-part list from T1.k3_2.a.
                                Pattern vehiclePattern = Pattern.compile("%");
                                g4.i.d(vehiclePattern, "compile(...)");
                                Matcher vehicleMatcher = vehiclePattern.matcher(value);
                                List vehicleParts;

                                if (!vehicleMatcher.find()) {
                                    vehicleParts = T1.k3_2.a(value.toString());
                                } else {
                                    ArrayList vehicleSplit = new ArrayList(10);
                                    int vehicleStart = 0;
                                    do {
                                        vehicleSplit.add(value.subSequence(vehicleStart, vehicleMatcher.start()).toString());
                                        vehicleStart = vehicleMatcher.end();
                                    } while (vehicleMatcher.find());
                                    vehicleSplit.add(value.subSequence(vehicleStart, value.length()).toString());
                                    vehicleParts = vehicleSplit;
                                }

                                // drop trailing empty fields
                                if (!vehicleParts.isEmpty()) {
                                    // Walks back from the end to the last non-empty part. After
                                    // previous(), nextIndex() is that part's index, so
                                    // nextIndex()+1 is the number of leading parts to keep; for
                                    // parts a, b, "", "" two are kept. If every part is empty,
                                    // holding is not replaced.
                                    ListIterator vehicleIterator = vehicleParts.listIterator(vehicleParts.size());
                                    while (vehicleIterator.hasPrevious()) {
                                        if (((String) vehicleIterator.previous()).length() != 0) {
                                            holding = T3.k_2.A((Iterable) vehicleParts, vehicleIterator.nextIndex() + 1);
                                            break;
                                        }
                                    }
                                }

                                // Reads indices up to 14, so fewer than 15 fields after trimming
                                // leave answerValue unchanged.
                                String[] vehicleValues = (String[]) holding.toArray(new String[0]);
                                if (vehicleValues.length < 15) break;
                                String segment11 = vehicleValues[11];
                                String segment9 = vehicleValues[9];
                                String segment10 = vehicleValues[10];
                                String segment6 = vehicleValues[6];
                                String segment14 = vehicleValues[14];
                                String segment12 = vehicleValues[12];

                                // Six fields are joined with commas in the order 11, 9, 10, 6, 14,
                                // 12, so fields named f0 to f14 give "f11,f9,f10,f6,f14,f12".
                                barcodeView.answerValue = segment11 + "," + segment9 + "," + segment10 + "," + segment6 + "," + segment14 + "," + segment12;
                                break;
                            case -1818398616:
                                if (!option.equals("Single")) break;

                                // The whole scanned text replaces any earlier answer, unlike the
                                // Multiple option.
                                barcodeView.answerValue = value;
                                break;
                            case -891038858:
                                if (!option.equals("IdDocument")) break;

                                byte[] bytes = result.rawBytes;
                                // Only a raw payload of exactly 720 bytes takes this path: the
                                // decoded card gives "initials surname, id number", and a card
                                // that does not decode leaves answerValue unchanged. Any other
                                // length, or no raw bytes, falls back to parsing the text value.
                                if (bytes != null && bytes.length == 720) {
                                    DrivingLicenseCard card = deserialize.Decode(bytes);
                                    if (card != null) {
                                        // Initials "X", surname "Y" and number "123" give "X Y,
                                        // 123".
                                        barcodeView.answerValue = card.Person.Initials + " " + card.Person.Surname + ", " + card.IdentityDocument.Number;
                                    }
                                } else {
                                    // A value that n4.g_2.k matches with "|" is split on the pipe,
                                    // using the same keep-empty-then-trim steps as the Vehicle
                                    // path; "\\|" escapes the pipe, which would otherwise mean
                                    // regex alternation.
                                    if (n4.g_2.k(value, "|")) {
                                        Pattern pdfRegex = Pattern.compile("\\|");
                                        g4.i.d(pdfRegex, "compile(...)");
                                        Matcher pdfMatcher = pdfRegex.matcher(value);
                                        List pdfParts;

                                        if (!pdfMatcher.find()) {
                                            pdfParts = T1.k3_2.a(value.toString());
                                        } else {
                                            ArrayList pdfSplit = new ArrayList(10);
                                            int pdfStart = 0;
                                            do {
                                                pdfSplit.add(value.subSequence(pdfStart, pdfMatcher.start()).toString());
                                                pdfStart = pdfMatcher.end();
                                            } while (pdfMatcher.find());
                                            pdfSplit.add(value.subSequence(pdfStart, value.length()).toString());
                                            pdfParts = pdfSplit;
                                        }

                                        if (!pdfParts.isEmpty()) {
                                            ListIterator pdfIterator = pdfParts.listIterator(pdfParts.size());
                                            while (pdfIterator.hasPrevious()) {
                                                if (((String) pdfIterator.previous()).length() != 0) {
                                                    holding = T3.k_2.A((Iterable) pdfParts, pdfIterator.nextIndex() + 1);
                                                    break;
                                                }
                                            }
                                        }

                                        // Needs at least 5 fields after trimming, or answerValue
                                        // is left unchanged. For example, "A|B|C|D|E" gives "B A, E".
                                        String[] pdfValues = (String[]) holding.toArray(new String[0]);
                                        if (pdfValues.length < 5) break;
                                        String segment1 = pdfValues[1];
                                        String segment0 = pdfValues[0];
                                        String segment4 = pdfValues[4];
                                        StringBuilder idBuilder = new StringBuilder();
                                        idBuilder.append(segment1).append(" ").append(segment0).append(", ").append(segment4);
                                        barcodeView.answerValue = idBuilder.toString();
                                    } else {
                                        // For this branch, fields 8 and 7 are read after splitting
                                        // on "%", so at least 9 fields are required; fewer leave
                                        // answerValue unchanged. For example, field 7 "X" and
                                        // field 8 "Y" give "Y, X".
                                        if (n4.n_2.h(value, "%TDL", false)) {
                                            Pattern licenceRegex = Pattern.compile("%");
                                            g4.i.d(licenceRegex, "compile(...)");
                                            Matcher licenceMatcher = licenceRegex.matcher(value);
                                            List licenceParts;

                                            if (!licenceMatcher.find()) {
                                                licenceParts = T1.k3_2.a(value.toString());
                                            } else {
                                                ArrayList licenceSplit = new ArrayList(10);
                                                int licenceStart = 0;
                                                do {
                                                    licenceSplit.add(value.subSequence(licenceStart, licenceMatcher.start()).toString());
                                                    licenceStart = licenceMatcher.end();
                                                } while (licenceMatcher.find());
                                                licenceSplit.add(value.subSequence(licenceStart, value.length()).toString());
                                                licenceParts = licenceSplit;
                                            }

                                            if (!licenceParts.isEmpty()) {
                                                ListIterator licenceIterator = licenceParts.listIterator(licenceParts.size());
                                                while (licenceIterator.hasPrevious()) {
                                                    if (((String) licenceIterator.previous()).length() != 0) {
                                                        holding = T3.k_2.A((Iterable) licenceParts, licenceIterator.nextIndex() + 1);
                                                        break;
                                                    }
                                                }
                                            }

                                            String[] licenceValues = (String[]) holding.toArray(new String[0]);
                                            if (licenceValues.length < 9) break;
                                            String firstName = licenceValues[8];
                                            String lastName = licenceValues[7];
                                            barcodeView.answerValue = firstName + ", " + lastName;
                                        } else if (value.length() == 13) {
                                            barcodeView.answerValue = value;
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                        // Reached for every non-null result, including options or field counts
                        // that left answerValue unchanged, so the label reads "Capture Success!"
                        // whenever the scanner returned something.
                        String successText = "Capture Success!";
                        barcodeView.optionView.setText(successText);
                        barcodeView.errorView.setVisibility(View.GONE);
                        barcodeView.setError("");
                        return S3.k_2.b;
                    }
                    Toast.makeText(barcodeView.getContext(), "Barcode capture cancelled or failed", Toast.LENGTH_SHORT).show();
                    return S3.k_2.b;
                }

                case 11: { // NfcQuestionView
                    // The tag id becomes the answer as decimal text, and the label names the tag
                    // kind from the model's options: options "Site" and id 42 show "Scanned: Site
                    // Tag 42".
                    Integer tagId = (Integer) event;
                    NfcQuestionView nfcQuestionView = (NfcQuestionView) receiver;
                    if (tagId != null) {
                        nfcQuestionView.answerValue = tagId.toString();
                        String tagName;
                        String options = nfcQuestionView.model.options;
                        Log.e("Config", "NFC parseOptions: " + options);
                        // A switch on a String throws a NullPointerException if options is null,
                        // before the label is set.
                        switch (options) {
                            case "User":
                                tagName = "User Tag";
                                break;
                            case "Site":
                                tagName = "Site Tag";
                                break;
                            case "Clock":
                                tagName = "Clock Tag";
                                break;
                            case "Location":
                                tagName = "Location Tag";
                                break;
                            default:
                                tagName = null;
                                break;
                        }
                        String answer = "Scanned: " + tagName + " " + tagId;
                        nfcQuestionView.nfcView.setText(answer);
                        // validate runs after answerValue has been set, so it checks the new
                        // answer.
                        nfcQuestionView.validate();
                        Log.d("ScanNfcQuestionView", "NFC tag scanned: " + tagId);
                    } else {
                        Toast.makeText(nfcQuestionView.getContext(), "NFC scan failed or cancelled", Toast.LENGTH_SHORT).show();
                    }
                    return S3.k_2.b;
                }

                case 12: { // SignatureQuestionView
                    String signaturePath = (String) event;
                    SignatureQuestionView signatureQuestionView = (SignatureQuestionView) receiver;
                    // The file path is kept in signaturePath while answerValue becomes the
                    // "ATTACHMENT" marker, the same split between path and answer as the overlay
                    // case.
                    if (signaturePath != null) {
                        signatureQuestionView.signaturePath = signaturePath;
                        signatureQuestionView.answerValue = "ATTACHMENT";
                        signatureQuestionView.signatureView.setText("Capture Success!");
                        signatureQuestionView.errorView.setVisibility(View.GONE);
                        signatureQuestionView.setError("");
                    } else {
                        Toast.makeText(signatureQuestionView.getContext(), "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show();
                    }
                    return S3.k_2.b;
                }

                case 13: { // VoiceNoteQuestionView
                    String voicefile = (String) event;
                    // The receiver is only cast when the path is non-null. The path is stored with
                    // a prefix, so "/r/v.m4a" gives "voice_note:/r/v.m4a", and answer becomes
                    // "ATTACHMENT".
                    if (voicefile != null) {
                        VoiceNoteQuestionView voiceNoteView = (VoiceNoteQuestionView) receiver;
                        Log.d("Config", "Voice note path " + voiceNoteView.model.id + ": " + voicefile);
                        String voiceNote = "voice_note:" + voicefile;
                        voiceNoteView.capturedVoiceNote = voiceNote;
                        voiceNoteView.answer = "ATTACHMENT";
                        voiceNoteView.captionView.setText("Capture Success!");
                        voiceNoteView.requiredLabel.setVisibility(View.GONE);
                        voiceNoteView.setError("");
                    }
                    return S3.k_2.b;
                }

                case 14: {
                    y.t_2 holder = (y.t_2) receiver;
                    // Ignores event and returns the holder's m field.
                    return holder.m;
                }

                case 15: {
                    R0.h entry = (R0.h) event;
                    T0.j_2 navigator = (T0.j_2) receiver;
                    // The entry is handed to g4.i.e under the name "entry", then a new T0.f_2 is
                    // built from 0, the navigator and the entry on every call.
                    g4.i.e(entry, "entry");
                    return new T0.f_2(0, navigator, entry);
                }

                case 16: {
                    S3.e pair = (S3.e) event;
                    String key = (String) receiver;
                    // Returns what g4.i.a gives for the pair's R field and the receiver string,
                    // after the pair is handed to g4.i.e under the name "it".
                    g4.i.e(pair, "it");
                    return g4.i.a(pair.R, key);
                }

                case 17: {
                    Location location = (Location) event;
                    Location selected = (Location) receiver;
                    // Returns what g4.i.a gives for the event location's id and the receiver
                    // location's id.
                    g4.i.e(location, "it");
                    return g4.i.a(location.getId(), selected.getId());
                }

                default:
                    // Every caseIndex without a case above, including values never used, goes to a
                    // new LoginStateCallback built from the same receiver and index, and its
                    // result is returned.
                    return new LoginStateCallback(receiver, caseIndex).invoke(event);
            }
        } catch (Throwable thrown) {
            // Passes the throwable through rethrow so that checked exceptions leave i as they are
            // instead of wrapped; the throw keyword only satisfies the compiler, since rethrow
            // never returns.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts the throw.
        // The cast is erased at runtime, so the original throwable propagates unchanged whether or
        // not it is checked.
        throw (T) thrown;
    }
}
