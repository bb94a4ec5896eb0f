package c4;

import b4.k0_2;
import b4.l1_2;

public abstract class d_2 extends l1_2 implements k0_2 {

    /**
     * The marker argument is ignored and only selects this public constructor.
     */
    public d_2(u3.e_2 marker) {
        this();
    }

    private d_2() {}

}
