/*
 * Holds twelve untyped slots that other classes read with casts. snapshot turns them into a
 * ShapeModel of corner styles, corner sizes and edges, and the listener classes read several of
 * the same slots as launchers. The default constructor fills every slot with a shape part, while
 * the int constructor leaves all of them null for the caller to fill. applyPhotoToQuestion reads
 * the answers slot as a map from question id to question view and hands a captured photo path to
 * the view stored under that id. Each read casts, so a slot holding an unexpected type fails with
 * ClassCastException where it is read, not where it is assigned.
 */
package app.capture;

import app.checklist.ui.RadioCommentPhotoQuestionView;
import app.checklist.ui.RadioPhotoQuestionView;
import app.checklist.ui.QuestionGroupView;
import app.checklist.ui.OverlayQuestionView;
import app.questions.PhotoQuestionView;
import app.checklist.ui.BarcodeQuestionView;
import app.checklist.ui.NfcQuestionView;
import app.checklist.ui.SignatureQuestionView;
import app.checklist.ui.TextQuestionView;
import app.checklist.ui.VoiceNoteQuestionView;
import app.checklist.ui.RadioQuestionView;
import app.checklist.ui.OcrQuestionView;
import app.checklist.ui.CheckboxQuestionView;
import app.checklist.ui.ChecklistQuestionView;

import app.styling.CornerStyle;

import java.util.LinkedHashMap;

import app.shape.CornerRadius;
import app.shape.CutCorner;
import app.shape.EdgeStyle;
import app.shape.FixedCornerSize;
import app.shape.RoundCorner;
import app.shape.ShapeModel;

public final class AnswerStore {

    /**
     * snapshot copies the first four slots as the corner styles, clockwise from top-left; answers
     * is the fourth of them and supplies the bottom-left style.
     */
    public Object topLeftEdge;
    public Object topRightEdge;
    public Object bottomRightEdge;
    /**
     * answers is read two ways: snapshot casts it to CornerStyle and applyPhotoToQuestion casts it
     * to LinkedHashMap, so its content decides which of the two can run without a
     * ClassCastException.
     */
    public Object answers;
    /**
     * snapshot copies these four slots as the corner sizes, clockwise from top-left.
     */
    public Object topLeftCorner;
    public Object topRightCorner;
    public Object bottomRightCorner;
    public Object bottomLeftCorner;
    /**
     * snapshot copies these four slots as the top, right, bottom and left edges, in that order.
     */
    public Object topLeftSize;
    public Object topRightSize;
    public Object bottomRightSize;
    public Object bottomLeftSize;



    /**
     * Gives each slot its own new instance, so no two corners or edges share an object:
     * RoundCorner styles, corner sizes of 0f, and default EdgeStyle edges.
     */
    public AnswerStore() {
        this.topLeftEdge        = new RoundCorner();
        this.topRightEdge         = new RoundCorner();
        this.bottomRightEdge = new RoundCorner();
        this.answers          = new RoundCorner();
        this.topLeftCorner          = new FixedCornerSize(0f);
        this.topRightCorner          = new FixedCornerSize(0f);
        this.bottomRightCorner          = new FixedCornerSize(0f);
        this.bottomLeftCorner        = new FixedCornerSize(0f);
        this.topLeftSize   = new EdgeStyle();
        this.topRightSize = new EdgeStyle();
        this.bottomRightSize    = new EdgeStyle();
        this.bottomLeftSize  = new EdgeStyle();
    }

    /**
     * Leaves all twelve slots null and ignores its argument. snapshot then copies nulls into the
     * model and the listener methods skip any null launcher, so the caller must assign slots
     * before use.
     */
    public AnswerStore(int dummy) {
    }

    /**
     * Builds a fresh ShapeModel and assigns references from the slots, so the model and this store
     * share the same style, size and edge objects; a later change to one of those objects is seen
     * through both.
     */
    public ShapeModel snapshot() {
        ShapeModel s = new ShapeModel(0);
        s.topLeftStyle         = (CornerStyle)  this.topLeftEdge;
        s.topRightStyle         = (CornerStyle)  this.topRightEdge;
        s.bottomRightStyle         = (CornerStyle)  this.bottomRightEdge;
        s.bottomLeftStyle         = (CornerStyle)  this.answers;
        s.topLeftSize     = (CornerRadius)  this.topLeftCorner;
        s.topRightSize     = (CornerRadius)  this.topRightCorner;
        s.bottomRightSize  = (CornerRadius)  this.bottomRightCorner;
        s.bottomLeftSize  = (CornerRadius)  this.bottomLeftCorner;

        s.topEdge   = (EdgeStyle)  this.topLeftSize;
        s.rightEdge = (EdgeStyle)  this.topRightSize;
        s.bottomEdge    = (EdgeStyle)  this.bottomRightSize;
        s.leftEdge  = (EdgeStyle)  this.bottomLeftSize;
        return s;
    }

    /**
     * Tests the style against RoundCorner and then CutCorner, returning after the first match;
     * null or any other CornerStyle matches neither test.
     */
    public static void releaseState(CornerStyle s) {
        if (s instanceof RoundCorner) {
            RoundCorner f = (RoundCorner) s;
            f.getClass();
            return;
        }
        if (s instanceof CutCorner) {
            CutCorner simple = (CutCorner) s;
            simple.getClass();
        }
    }

    /**
     * Routes a photo path to the question view stored in answers under the given id. Each handled
     * id expects one view type; that view gets setCapturedPhoto and then getAnswer, whose result
     * is dropped. An id outside 1 to 13 and 99, an absent entry, or an entry of another type does
     * nothing. Example: id 4 with a PhotoQuestionView stored receives the path, while id 4 with a
     * TextQuestionView stored is left untouched.
     */
    public void applyPhotoToQuestion(int idReceivedInOneMediaView, String selectedFilesFullPath) {
        // The cast runs before the switch, so answers must hold a LinkedHashMap for any id, even
        // one that no case handles.
        LinkedHashMap fields = (LinkedHashMap) this.answers;
        switch (idReceivedInOneMediaView) {
            case 13: {
                // The int id is boxed to an Integer key; get returns null for a missing id, and
                // null fails instanceof, so both calls below are skipped.
                Object field = fields.get(idReceivedInOneMediaView);
                OverlayQuestionView overlayQuestionView = field instanceof OverlayQuestionView
                        ? (OverlayQuestionView) field : null;
                if (overlayQuestionView != null)
                    overlayQuestionView.setCapturedPhoto(selectedFilesFullPath);
                if (overlayQuestionView != null)
                    overlayQuestionView.getAnswer();
                break;
            }

            // The remaining cases repeat the same lookup, type test and two calls, each with its
            // own view type: 12 RadioQuestionView, 11 VoiceNoteQuestionView, 10 OcrQuestionView, 9
            // RadioCommentPhotoQuestionView, 8 SignatureQuestionView, 7 NfcQuestionView, 6
            // TextQuestionView, 5 BarcodeQuestionView, 4 PhotoQuestionView, 3
            // ChecklistQuestionView, 2 CheckboxQuestionView, 1 RadioPhotoQuestionView.
            case 12: {
                Object field = fields.get(idReceivedInOneMediaView);
                RadioQuestionView radioQuestionView = field instanceof RadioQuestionView
                        ? (RadioQuestionView) field : null;
                if (radioQuestionView != null)
                    radioQuestionView.setCapturedPhoto(selectedFilesFullPath);
                if (radioQuestionView != null)
                    radioQuestionView.getAnswer();
                break;
            }

            case 11: {
                Object field = fields.get(idReceivedInOneMediaView);
                VoiceNoteQuestionView voiceNoteQuestionView = field instanceof VoiceNoteQuestionView
                        ? (VoiceNoteQuestionView) field : null;
                if (voiceNoteQuestionView != null)
                    voiceNoteQuestionView.setCapturedPhoto(selectedFilesFullPath);
                if (voiceNoteQuestionView != null)
                    voiceNoteQuestionView.getAnswer();
                break;
            }

            case 10: {
                Object field = fields.get(idReceivedInOneMediaView);
                OcrQuestionView ocrQuestionView = field instanceof OcrQuestionView
                        ? (OcrQuestionView) field : null;
                if (ocrQuestionView != null)
                    ocrQuestionView.setCapturedPhoto(selectedFilesFullPath);
                if (ocrQuestionView != null)
                    ocrQuestionView.getAnswer();
                break;
            }

            case 9: {
                Object field = fields.get(idReceivedInOneMediaView);
                RadioCommentPhotoQuestionView woodlandQuestionView = field instanceof RadioCommentPhotoQuestionView
                        ? (RadioCommentPhotoQuestionView) field : null;
                if (woodlandQuestionView != null)
                    woodlandQuestionView.setCapturedPhoto(selectedFilesFullPath);
                if (woodlandQuestionView != null)
                    woodlandQuestionView.getAnswer();
                break;
            }

            case 8: {
                Object field = fields.get(idReceivedInOneMediaView);
                SignatureQuestionView areaQuestionView = field instanceof SignatureQuestionView
                        ? (SignatureQuestionView) field : null;
                if (areaQuestionView != null)
                    areaQuestionView.setCapturedPhoto(selectedFilesFullPath);
                if (areaQuestionView != null)
                    areaQuestionView.getAnswer();
                break;
            }

            case 7: {
                Object field = fields.get(idReceivedInOneMediaView);
                NfcQuestionView nfcQuestionView = field instanceof NfcQuestionView
                        ? (NfcQuestionView) field : null;
                if (nfcQuestionView != null)
                    nfcQuestionView.setCapturedPhoto(selectedFilesFullPath);
                if (nfcQuestionView != null)
                    nfcQuestionView.getAnswer();
                break;
            }

            case 6: {
                Object field = fields.get(idReceivedInOneMediaView);
                TextQuestionView textQuestionView = field instanceof TextQuestionView
                        ? (TextQuestionView) field : null;
                if (textQuestionView != null)
                    textQuestionView.setCapturedPhoto(selectedFilesFullPath);
                if (textQuestionView != null)
                    textQuestionView.getAnswer();
                break;
            }

            case 5: {
                Object field = fields.get(idReceivedInOneMediaView);
                BarcodeQuestionView barcodeQuestionView = field instanceof BarcodeQuestionView
                        ? (BarcodeQuestionView) field : null;
                if (barcodeQuestionView != null)
                    barcodeQuestionView.setCapturedPhoto(selectedFilesFullPath);
                if (barcodeQuestionView != null)
                    barcodeQuestionView.getAnswer();
                break;
            }

            case 4: {
                Object field = fields.get(idReceivedInOneMediaView);
                PhotoQuestionView photoQuestionView = field instanceof PhotoQuestionView
                        ? (PhotoQuestionView) field : null;
                if (photoQuestionView != null)
                    photoQuestionView.setCapturedPhoto(selectedFilesFullPath);
                if (photoQuestionView != null)
                    photoQuestionView.getAnswer();
                break;
            }

            case 3: {
                Object field = fields.get(idReceivedInOneMediaView);
                ChecklistQuestionView circleQuestionView = field instanceof ChecklistQuestionView
                        ? (ChecklistQuestionView) field : null;
                if (circleQuestionView != null)
                    circleQuestionView.setCapturedPhoto(selectedFilesFullPath);
                if (circleQuestionView != null)
                    circleQuestionView.getAnswer();
                break;
            }

            case 2: {
                Object field = fields.get(idReceivedInOneMediaView);
                CheckboxQuestionView checkboxQuestionView = field instanceof CheckboxQuestionView
                        ? (CheckboxQuestionView) field : null;
                if (checkboxQuestionView != null)
                    checkboxQuestionView.setCapturedPhoto(selectedFilesFullPath);
                if (checkboxQuestionView != null)
                    checkboxQuestionView.getAnswer();
                break;
            }

            case 1: {
                Object field = fields.get(idReceivedInOneMediaView);
                RadioPhotoQuestionView dropdownQuestionView = field instanceof RadioPhotoQuestionView
                        ? (RadioPhotoQuestionView) field : null;
                if (dropdownQuestionView != null)
                    dropdownQuestionView.setCapturedPhoto(selectedFilesFullPath);
                if (dropdownQuestionView != null)
                    dropdownQuestionView.getAnswer();
                break;
            }

            // 99 is the only handled id outside 1 to 13; it expects a QuestionGroupView, which
            // takes the photo the same way a single question does.
            case 99: {
                Object field = fields.get(idReceivedInOneMediaView);
                QuestionGroupView questionGroupView = field instanceof QuestionGroupView
                        ? (QuestionGroupView) field : null;
                if (questionGroupView != null)
                    questionGroupView.setCapturedPhoto(selectedFilesFullPath);
                if (questionGroupView != null)
                    questionGroupView.getAnswer();
                break;
            }
        }
    }

}
