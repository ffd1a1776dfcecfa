/*
 * Mutable pair of language id and level id; both are ints, so an unset one reads 0.
 */
package cazador.smartcareer.model;

public class EditLanguageSaveModel {

    private int LanguageID;
    private int LanguageLevelID;

    public int getLanguageID() {
        return LanguageID;
    }

    public void setLanguageID(int languageID) {
        LanguageID = languageID;
    }

    public int getLanguageLevelID() {
        return LanguageLevelID;
    }

    public void setLanguageLevelID(int languageLevelID) {
        LanguageLevelID = languageLevelID;
    }
}
