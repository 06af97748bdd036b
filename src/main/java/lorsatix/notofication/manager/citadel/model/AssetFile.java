package lorsatix.notofication.manager.citadel.model;

/**
 * A file in an assets folder, named without the folder.
 */
public class AssetFile {
    private String fileName;

    public AssetFile(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
