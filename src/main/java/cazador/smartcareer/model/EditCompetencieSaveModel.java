/*
 * Mutable pair of competency id and level id; both are ints, so an unset one reads 0.
 */
package cazador.smartcareer.model;

public class EditCompetencieSaveModel {

    private int CompetencyID;
    private int CompetencyLevelID;

    public int getCompetencyID() {
        return CompetencyID;
    }

    public void setCompetencyID(int competencyID) {
        CompetencyID = competencyID;
    }

    public int getCompetencyLevelID() {
        return CompetencyLevelID;
    }

    public void setCompetencyLevelID(int competencyLevelID) {
        CompetencyLevelID = competencyLevelID;
    }
}
