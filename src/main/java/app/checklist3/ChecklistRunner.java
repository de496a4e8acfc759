/*
 * Stores one answer for the fragment's current question through AnswerRepository. g makes a fresh
 * runner through k and runs its l with k_2.b. l reads questionIndex only at that point, so the
 * index used is the fragment's value at run time, not at construction.
 */
package app.checklist3;

import model.Answer;

import W3.d_2;

import S3.k_2;

import Y3.f_2;

import app.checklist.data.AnswerRepository;

import f4.p_2;

import o4.x_2;

// Coroutine body that stores the answer for the current question.
public final class ChecklistRunner extends f_2 implements p_2 {
    public final ChecklistFragment fragment;
    public final Answer answer;

    public ChecklistRunner(ChecklistFragment fragment, Answer answer, d_2 continuation) {
        super(continuation);
        this.fragment = fragment;
        this.answer = answer;
    }

    @Override
    public final Object g(Object scope, Object continuation) {
        x_2 coroutineScope = (x_2) scope;
        return ((ChecklistRunner) k((d_2) continuation, coroutineScope)).l(k_2.b);
    }

    @Override
    public final d_2 k(d_2 continuation, Object value) {
        return new ChecklistRunner(this.fragment, this.answer, continuation);
    }

    @Override
    public final Object l(Object result) {
        // If questionIndex still holds its initial value, the answer is stored under -1.
        return ((AnswerRepository) this.fragment.sessionViewModelProvider.getValue()).updateAnswer(Integer.valueOf(this.fragment.questionIndex), this.answer);
    }
}
