/*
 * Saves one answer for ChecklistFragment: l takes the ChecklistViewModel from
 * sessionViewModelProvider and calls saveAnswer with the fragment's questionIndex as the instance
 * id.
 */
package app.checklist3;

import model.Answer;

import app.checklist.data.ChecklistViewModel;

import T1.b3_2;

import W3.d_2;

import Y3.f_2;

import f4.p_2;

import o4.x_2;

public final class SaveAnswerContinuation extends f_2 implements p_2 {
    public final ChecklistFragment fragment;
    public final Answer answer;

    public SaveAnswerContinuation(ChecklistFragment checklistFragment, Answer answer, d_2 continuation) {
        super(continuation);
        this.fragment = checklistFragment;
        this.answer = answer;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        x_2 scope = (x_2) obj;
        // g first builds a fresh instance through k, so the fragment and answer carry over with
        // the given continuation.
        return ((SaveAnswerContinuation) k((d_2) obj2, scope)).l(S3.k_2.b);
    }

    @Override
    public final d_2 k(d_2 continuation, Object obj) {
        return new SaveAnswerContinuation(this.fragment, this.answer, continuation);
    }

    @Override
    public final Object l(Object obj) {
        b3_2.b(obj);
        ChecklistFragment checklistFragment = this.fragment;
        ChecklistViewModel viewModel = (ChecklistViewModel) checklistFragment.sessionViewModelProvider.getValue();
        // questionIndex is read when l runs, so it holds the instance id ChecklistStateHandler
        // stored.
        int instanceId = checklistFragment.questionIndex;
        return viewModel.saveAnswer(Integer.valueOf(instanceId), this.answer);
    }
}
