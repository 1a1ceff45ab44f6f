// Stand-in for the runtime's ViewCriteriaManager: holds the clause of the applied criteria.
package oracle.jbo;

public class ViewCriteriaManager {
    private final String mClause;

    public ViewCriteriaManager(String clause) {
        mClause = clause;
    }

    public String getViewCriteriaClause(boolean forQuery) {
        return mClause;
    }
}
