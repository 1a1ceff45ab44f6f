package oracle.jbo.server;

import java.util.Comparator;

import oracle.jbo.ViewObject;

/**
 * Orders view objects by their full names.
 */
public class ViewObjectSorter implements Comparator<ViewObject> {

    public int compare(ViewObject vo1, ViewObject vo2) {
        // Ordinal String order, so capitals sort before lower case; a null full name throws.
        return vo1.getFullName().compareTo(vo2.getFullName());
    }
}
