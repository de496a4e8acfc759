/*
 * Supplies one of an NfcActivity's dependencies on demand, chosen by kind: 0 gives its binding, 1
 * its department, and any other value its NFC adapter, read from the activity at each call.
 */
package app.checklist2;

import com.pelvazo.checklistmodule.ui.NfcActivity;

import functions.Producer;

import runtime.ArityLambda;

public final class NfcValueSupplier extends ArityLambda implements Producer {
    public final int kind;
    public final NfcActivity activity;

    public NfcValueSupplier(NfcActivity nfcActivity, int i) {
        super(0);
        this.kind = i;
        this.activity = nfcActivity;
    }

    @Override // functions.Producer
    public final Object produce() {
        switch (this.kind) {
            case 0:
                return this.activity.getBinding();
            case 1:
                return this.activity.getDepartment();
            default:
                return this.activity.getNfcAdapter();
        }
    }
}
