/*
 * Backs the view-model providers in ChecklistFragment: b picks L().d(), L().a() or L().i() by id,
 * and ids 0 and 3, 1 and 4, and 2 and 5 each give the same call.
 */
package app.checklist3;

import f4.a_2;

import g4.j_2;

// Supplies a view-model piece of the hosting activity, chosen by id.
public final class ViewModelSupplier extends j_2 implements a_2 {
    public final int id;
    public final ChecklistFragment fragment;

    public ViewModelSupplier(ChecklistFragment checklistFragment, int i) {
        super(0);
        this.id = i;
        this.fragment = checklistFragment;
    }

    @Override
    public final Object b() {
        switch (this.id) {
            case 0:
                return this.fragment.L().d();
            case 1:
                return this.fragment.L().a();
            case 2:
                return this.fragment.L().i();
            case 3:
                return this.fragment.L().d();
            case 4:
                return this.fragment.L().a();
            // Id 5 and any id outside 0 to 4, negative ones included, fall through to L().i().
            default:
                return this.fragment.L().i();
        }
    }
}
