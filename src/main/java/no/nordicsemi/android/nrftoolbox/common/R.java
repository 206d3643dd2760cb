package no.nordicsemi.android.nrftoolbox.common;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int bonded = 2131689558;
        public static final int bonding = 2131689559;
    }
}
