/*
 * A PropertyDefaults of kind 4 with eight boolean setters. Each setter passes its flag to
 * setOrRemove twice, as both arguments, under its own key. Flags 1 and 2 use 15110 and 15120, and
 * flags 3 to 8 use 15100 down to 15050 in steps of 10.
 */
package app.layout;

public final class FlagRecord extends PropertyDefaults {

    public void setLegacyFlag1(boolean legacyFlag) {
        setOrRemove(15110, legacyFlag, legacyFlag);
    }

    public void setLegacyFlag2(boolean legacyFlag) {
        setOrRemove(15120, legacyFlag, legacyFlag);
    }


    public void setLegacyFlag3(boolean legacyFlag) {
        setOrRemove(15100, legacyFlag, legacyFlag);
    }


    public void setLegacyFlag4(boolean legacyFlag) {
        setOrRemove(15090, legacyFlag, legacyFlag);
    }

    public void setLegacyFlag5(boolean legacyFlag) {
        setOrRemove(15080, legacyFlag, legacyFlag);
    }

    public void setLegacyFlag6(boolean legacyFlag) {
        setOrRemove(15070, legacyFlag, legacyFlag);
    }

    public void setLegacyFlag7(boolean legacyFlag) {
        setOrRemove(15060, legacyFlag, legacyFlag);
    }

    public void setLegacyFlag8(boolean legacyFlag) {
        setOrRemove(15050, legacyFlag, legacyFlag);
    }

    @Override
    public int getKind() {
        return 4;
    }

}
