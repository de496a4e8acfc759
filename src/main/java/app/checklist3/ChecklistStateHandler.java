/*
 * Handles the Result values a ChecklistFragment receives, with kind choosing between a
 * ChecklistStartResponse, a QuestionResponse or an AnswerResponse. Every branch ignores
 * LoadingState. A question result rebuilds the controller's container and its LinkedHashMap of
 * views, keyed by question id. PhotoResultCallback later looks views up in that map through
 * pendingRequestCode. A successful start stores the instance id and slug on the fragment and
 * gathers answers from those same views, so if no questions are loaded yet the gathered list is
 * empty. The AnswerResponse branch clears the stored slug and finishes the host ChecklistActivity.
 */
package app.checklist3;

import B2.n_2;

import results.ErrorResult;
import results.LoadingState;
import results.Result;
import results.SuccessResult;

import app.api.model.AnswerResponse;
import dto.ChecklistStartResponse;
import app.api.model.Question;
import app.api.model.QuestionResponse;

import model.Answer;
import model.QuestionModel;

import app.checklist.ui.BarcodeQuestionView;
import app.checklist.ui.CheckboxQuestionView;
import app.checklist.ui.ChecklistQuestionView;
import app.checklist.ui.NfcQuestionView;
import app.checklist.ui.OcrQuestionView;
import app.checklist.ui.OverlayQuestionView;
import views.PhotoQuestionView;
import app.checklist.ui.QuestionGroupView;
import app.checklist.ui.RadioCommentPhotoQuestionView;
import app.checklist.ui.RadioPhotoQuestionView;
import app.checklist.ui.RadioQuestionView;
import app.checklist.ui.SignatureQuestionView;
import app.checklist.ui.TextQuestionView;
import app.checklist.ui.VoiceNoteQuestionView;

import questionview.QuestionView;

import app.connect.ProgressDialogHolder;

import prefs.PreferencesHelper;

import factory.QuestionViewFactory;

import app.capture.AnswerStore;
import app.capture.ChoiceListener;
import app.capture.FileListener;
import app.capture.ImageListener;
import app.capture.MultiComparator;

import app.checklist2.DialogClickListener;

import viewmodel.QuestionViewModel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.X_2;

import com.pelvazo.checklistmodule.ui.ChecklistActivity;

import f4.l_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import o4.A_2;

/**
 * Per the casts in each branch, kind 0 handles ChecklistStartResponse results, kind 1 handles
 * QuestionResponse results, and any other value handles AnswerResponse results. Two handlers
 * differ only in kind and share the same fragment state.
 */
public final class ChecklistStateHandler implements l_2 {
    // Selects which request's result this handler reacts to
    public final int kind;
    public final ChecklistFragment fragment;

    public ChecklistStateHandler(ChecklistFragment checklistFragment, int kind) {
        this.kind = kind;
        this.fragment = checklistFragment;
    }

    /**
     * Every branch returns S3.k_2.b whatever the outcome. A Result that is none of LoadingState,
     * SuccessResult or ErrorResult throws n_2 instead, and a non-Result argument fails the cast
     * before any branch logic runs.
     */
    @Override
    public final Object i(Object obj) {
        switch (this.kind) {
            case 0:
                {
                    Result result = (Result) obj;
                    if (!(result instanceof LoadingState)) {
                        if (result instanceof SuccessResult) {
                            SuccessResult successResult = (SuccessResult) result;
                            // A slug counts only if it is non-empty and not the literal text
                            // "null". For example, a response slug of "null" leaves questionIndex,
                            // the slug field and the answers untouched, and nothing is logged.
                            if (((ChecklistStartResponse) successResult.data).getSlug().length() > 0 && !((ChecklistStartResponse) successResult.data).getSlug().equals("null")) {
                                ChecklistStartResponse data = (ChecklistStartResponse) successResult.data;
                                // questionIndex receives the instance id, not a question position,
                                // and SaveAnswerContinuation later passes it to saveAnswer as the
                                // instance id.
                                this.fragment.questionIndex = data.getInstanceId();
                                this.fragment.checklistInstanceSlug = data.getSlug();
                                AnswerStore controller = this.fragment.questionController;
                                // Values come out in the LinkedHashMap's insertion order, which
                                // case 1 fills in sorted question order, so the answers follow
                                // that order.
                                Collection<QuestionView> questionViews = ((LinkedHashMap) controller.questionViews).values();
                                ChecklistFragment checklistFragment = this.fragment;
                                ArrayList answers = new ArrayList<>();
                                for (QuestionView questionView : questionViews) {
                                    Answer answer = questionView.getAnswer();
                                    // Views with no answer yet return null and are left out, so
                                    // the list can be shorter than the number of questions, or
                                    // empty.
                                    if (answer != null) {
                                        answers.add(answer);
                                    }
                                }
                                // The list is complete before this call, so answers given in the
                                // views afterwards are not part of what ChecklistLoader receives.
                                A_2.l(X_2.e(checklistFragment), null, new ChecklistLoader(answers, checklistFragment, null), 3);
                                Log.d("Success", data.getMessage());
                            }
                        } else {
                            if (!(result instanceof ErrorResult)) {
                                throw new n_2();
                            }
                            // The navigator's dialog is dismissed and its reference cleared, so
                            // any later branch that finds it null skips the dismiss instead of
                            // dismissing twice.
                            ProgressDialogHolder progressDialogHolder = this.fragment.navigator;
                            if (progressDialogHolder != null) {
                                Dialog dialog = (Dialog) progressDialogHolder.dialog;
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                progressDialogHolder.dialog = null;
                            }
                            // A failed start is only logged. Unlike a failed question load, no
                            // alert is shown.
                            Log.e("Error", "Unknown error occurred " + ((ErrorResult) result).message);
                        }
                    }
                    return S3.k_2.b;
                }
            case 1:
                {
                    Result result = (Result) obj;
                    if (!(result instanceof LoadingState)) {
                        if (result instanceof SuccessResult) {
                            SuccessResult successResult = (SuccessResult) result;
                            Log.e("error", "Questions " + ((QuestionResponse) successResult.data).getQuestions());
                            List<Question> questions = ((QuestionResponse) successResult.data).getQuestions();
                            ChecklistFragment checklistFragment = this.fragment;
                            List<QuestionModel> questionModels = new ArrayList<>();
                            for (Question question : questions) {
                                // Questions with an id of zero or below are dropped before any
                                // model is built, so they never get a view or a map entry.
                                if (question.getId() > 0) {
                                    int id = question.getId();
                                    int questionId = question.getQuestionId();
                                    int questionOrder = question.getQuestionOrder();
                                    boolean required = question.isRequired();
                                    String questionText = question.getQuestion();
                                    int questionTypeId = question.getQuestionTypeId();
                                    String options = question.getOptions();
                                    String conditionalRouting = question.getConditionalRouting();
                                    // Null routing and metadata become empty strings for
                                    // QuestionModel, while options is passed through as received,
                                    // null included.
                                    if (conditionalRouting == null) {
                                        conditionalRouting = "";
                                    }
                                    String metaData = question.getMetaData();
                                    if (metaData == null) {
                                        metaData = "";
                                    }
                                    questionModels.add(new QuestionModel(id, questionId, questionOrder, required, questionText, questionTypeId, options, conditionalRouting, metaData));
                                }
                            }
                            AnswerStore controller = checklistFragment.questionController;
                            ViewGroup container = (LinearLayout) controller.container;
                            // The container and the map are both cleared before rebuilding, so a
                            // repeated question result replaces the views instead of adding
                            // duplicates, and the two stay in step. An empty question list leaves
                            // both empty.
                            container.removeAllViews();
                            LinkedHashMap questionViews = (LinkedHashMap) controller.questionViews;
                            questionViews.clear();
                            // Questions are sorted before their views are built
                            MultiComparator comparator = new MultiComparator(0);
                            List sortedModels;
                            // Zero or one model skips the array copy and sort and goes straight to
                            // T3.k_2.D. Longer lists are copied to an array, sorted with the
                            // comparator and wrapped by T3.j_2.b.
                            if (questionModels.size() <= 1) {
                                sortedModels = T3.k_2.D(questionModels);
                            } else {
                                Object[] array = questionModels.toArray(new Object[0]);
                                if (array.length > 1) {
                                    Arrays.sort(array, comparator);
                                }
                                sortedModels = T3.j_2.b(array);
                            }
                            for (QuestionModel questionModel : (List<QuestionModel>) sortedModels) {
                                // The factory picks the view class from the model and the view
                                // model. The instanceof chain below then attaches listeners that
                                // all share this controller.
                                QuestionViewFactory viewFactory = QuestionViewFactory.Companion.getInstance();
                                Context context = (Context) controller.context;
                                QuestionView questionView = viewFactory.createQuestionView(questionModel, (QuestionViewModel) controller.viewModel, context);
                                Log.d("Config", "questionView: " + questionView);
                                // The first matching instanceof wins, so if one listed view type
                                // extends another listed later, only the earlier branch runs. A
                                // view that matches none is still added and registered, just
                                // without listeners.
                                if (questionView instanceof CheckboxQuestionView) {
                                    CheckboxQuestionView checkboxView = (CheckboxQuestionView) questionView;
                                    checkboxView.setOnPhotoButtonClickListener(new FileListener(controller, 3));
                                    checkboxView.setOnPhotoReviewTextviewClickListener(new ChoiceListener(controller, 7));
                                } else if (questionView instanceof ChecklistQuestionView) {
                                    ChecklistQuestionView checklistView = (ChecklistQuestionView) questionView;
                                    checklistView.setOnPhotoButtonClickListener(new ChoiceListener(controller, 9));
                                    checklistView.setOnPhotoReviewTextviewClickListener(new FileListener(controller, 9));
                                } else if (questionView instanceof PhotoQuestionView) {
                                    PhotoQuestionView photoView = (PhotoQuestionView) questionView;
                                    photoView.setOnPhotoButtonClickListener(new ImageListener(controller, 9));
                                    photoView.setOnPhotoReviewTextviewClickListener(new ChoiceListener(controller, 10));
                                } else if (questionView instanceof QuestionGroupView) {
                                    QuestionGroupView groupView = (QuestionGroupView) questionView;
                                    groupView.setOnPhotoButtonClickListener(new FileListener(controller, 10));
                                    groupView.setOnPhotoReviewTextviewClickListener(new ImageListener(controller, 10));
                                } else if (questionView instanceof RadioCommentPhotoQuestionView) {
                                    RadioCommentPhotoQuestionView radioCommentPhotoView = (RadioCommentPhotoQuestionView) questionView;
                                    radioCommentPhotoView.setOnPhotoButtonClickListener(new ChoiceListener(controller, 11));
                                    radioCommentPhotoView.setOnPhotoReviewTextviewClickListener(new ChoiceListener(controller, 0));
                                } else if (questionView instanceof RadioPhotoQuestionView) {
                                    RadioPhotoQuestionView radioPhotoView = (RadioPhotoQuestionView) questionView;
                                    radioPhotoView.setOnPhotoButtonClickListener(new FileListener(controller, 0));
                                    radioPhotoView.setOnPhotoReviewTextviewClickListener(new ImageListener(controller, 0));
                                } else if (questionView instanceof SignatureQuestionView) {
                                    SignatureQuestionView signatureView = (SignatureQuestionView) questionView;
                                    signatureView.setOnPhotoButtonClickListener(new ChoiceListener(controller, 1));
                                    signatureView.setOnPhotoReviewTextviewClickListener(new FileListener(controller, 1));
                                    signatureView.setOnSignatureButtonClickListener(new ImageListener(controller, 1));
                                } else if (questionView instanceof RadioQuestionView) {
                                    RadioQuestionView radioView = (RadioQuestionView) questionView;
                                    radioView.setOnPhotoButtonClickListener(new ChoiceListener(controller, 2));
                                    radioView.setOnPhotoReviewTextviewClickListener(new FileListener(controller, 2));
                                } else if (questionView instanceof VoiceNoteQuestionView) {
                                    VoiceNoteQuestionView voiceNoteView = (VoiceNoteQuestionView) questionView;
                                    voiceNoteView.setOnPhotoButtonClickListener(new ImageListener(controller, 2));
                                    voiceNoteView.setOnPhotoReviewTextviewClickListener(new ChoiceListener(controller, 3));
                                    voiceNoteView.setOnVoiceNoteClickListener(new ImageListener(controller, 3));
                                } else if (questionView instanceof NfcQuestionView) {
                                    NfcQuestionView nfcView = (NfcQuestionView) questionView;
                                    nfcView.setOnPhotoButtonClickListener(new ChoiceListener(controller, 4));
                                    nfcView.setOnPhotoReviewTextviewClickListener(new FileListener(controller, 4));
                                    nfcView.setOnNfcButtonClickListener(new ImageListener(controller, 4));
                                } else if (questionView instanceof BarcodeQuestionView) {
                                    BarcodeQuestionView barcodeView = (BarcodeQuestionView) questionView;
                                    barcodeView.setOnPhotoButtonClickListener(new ChoiceListener(controller, 5));
                                    barcodeView.setOnPhotoReviewTextviewClickListener(new FileListener(controller, 5));
                                    barcodeView.setOnBarcodeButtonClickListener(new ImageListener(controller, 5));
                                } else if (questionView instanceof OcrQuestionView) {
                                    OcrQuestionView ocrView = (OcrQuestionView) questionView;
                                    ocrView.setOnOcrButtonClickListener(new ChoiceListener(controller, 6));
                                    ocrView.setOnPhotoButtonClickListener(new FileListener(controller, 6));
                                    ocrView.setOnPhotoReviewTextviewClickListener(new ImageListener(controller, 6));
                                } else if (questionView instanceof OverlayQuestionView) {
                                    OverlayQuestionView overlayView = (OverlayQuestionView) questionView;
                                    overlayView.setOnPhotoButtonClickListener(new FileListener(controller, 7));
                                    overlayView.setOnPhotoReviewTextviewClickListener(new ImageListener(controller, 7));
                                    overlayView.setOnOverlayButtonClickListener(new ChoiceListener(controller, 8));
                                } else if (questionView instanceof TextQuestionView) {
                                    TextQuestionView textView = (TextQuestionView) questionView;
                                    textView.setOnPhotoButtonClickListener(new FileListener(controller, 8));
                                    textView.setOnPhotoReviewTextviewClickListener(new ImageListener(controller, 8));
                                }
                                // Views are added and keyed by QuestionModel.id in sorted order,
                                // and that id is what PhotoResultCallback expects in
                                // pendingRequestCode to find the view for a returned value. A
                                // duplicate id replaces the earlier map entry while both views
                                // stay in the container.
                                container.addView((View) questionView);
                                questionViews.put(questionModel.id, questionView);
                            }
                        } else {
                            if (!(result instanceof ErrorResult)) {
                                throw new n_2();
                            }
                            Log.e("error", "Unknown error occurred " + ((ErrorResult) result).message);
                            ChecklistFragment checklistFragment = this.fragment;
                            // Exit gets a DialogClickListener of kind 2 on this fragment. Cancel
                            // has no listener and only closes the dialog.
                            new AlertDialog.Builder(checklistFragment.N()).setTitle("Checklist Failed")
                                    .setMessage("Checklist has failed to load, please make sure your checklist questions are valid")
                                    .setPositiveButton("Exit", new DialogClickListener(checklistFragment, 2)).setNegativeButton("Cancel", null)
                                    .show();
                        }
                    }
                    return S3.k_2.b;
                }
            // Every kind other than 0 and 1 lands here. Success and error take the same steps
            // (dismissing the dialog, removing the stored slug and finishing the activity) and
            // differ only in what they log.
            default:
                {
                    Result result = (Result) obj;
                    if (!(result instanceof LoadingState)) {
                        if (result instanceof SuccessResult) {
                            // The dialog is dismissed first, so it is gone before the activity may
                            // be finished below.
                            ProgressDialogHolder progressDialogHolder = this.fragment.navigator;
                            if (progressDialogHolder != null) {
                                Dialog dialog = (Dialog) progressDialogHolder.dialog;
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                progressDialogHolder.dialog = null;
                            }
                            Log.d("Success", ((AnswerResponse) ((SuccessResult) result).data).getMessage());
                            PreferencesHelper preferencesHelper = (PreferencesHelper) this.fragment.sharedPrefsHelper.getValue();
                            Log.d("SharedPrefsHelper", "Clearing checklist slug");
                            // The "checklist_slug" preference is removed on both outcomes, so a
                            // stored slug does not outlive this result whichever way it went.
                            preferencesHelper.preferences.edit().remove("checklist_slug").apply();
                            g.g_2 hostActivity = this.fragment.g();
                            // Finishing happens only when the object from g() is a
                            // ChecklistActivity. Any other host, or null, leaves the screen open
                            // with the slug already removed.
                            ChecklistActivity checklistActivity = hostActivity instanceof ChecklistActivity ? (ChecklistActivity) hostActivity : null;
                            if (checklistActivity != null) {
                                String slug = this.fragment.checklistInstanceSlug;
                                // The slug comes from the fragment field set in case 0, not from
                                // the preference just removed.
                                checklistActivity.finishWithSlug(slug);
                            }
                        } else {
                            if (!(result instanceof ErrorResult)) {
                                throw new n_2();
                            }
                            ProgressDialogHolder progressDialogHolder = this.fragment.navigator;
                            if (progressDialogHolder != null) {
                                Dialog dialog = (Dialog) progressDialogHolder.dialog;
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                progressDialogHolder.dialog = null;
                            }
                            Log.e("Error", "Unexpected error when send complete is enabled " + ((ErrorResult) result).message);
                            PreferencesHelper preferencesHelper = (PreferencesHelper) this.fragment.sharedPrefsHelper.getValue();
                            Log.d("SharedPrefsHelper", "Clearing checklist slug");
                            // As on success, the slug is removed and the activity finished, so an
                            // error here does not keep the checklist open for another attempt.
                            preferencesHelper.preferences.edit().remove("checklist_slug").apply();
                            g.g_2 hostActivity = this.fragment.g();
                            ChecklistActivity checklistActivity = hostActivity instanceof ChecklistActivity ? (ChecklistActivity) hostActivity : null;
                            if (checklistActivity != null) {
                                String slug = this.fragment.checklistInstanceSlug;
                                checklistActivity.finishWithSlug(slug);
                            }
                        }
                    }
                    return S3.k_2.b;
                }
        }
    }
}
