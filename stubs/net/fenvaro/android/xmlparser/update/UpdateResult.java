package net.fenvaro.android.xmlparser.update;

/** Stand-in for the update SDK's check result: the package to move to, if any. */
public class UpdateResult {
    private final String newPackageName;

    public UpdateResult(String newPackageName) {
        this.newPackageName = newPackageName;
    }

    public String getNewPackageName() {
        return newPackageName;
    }
}
