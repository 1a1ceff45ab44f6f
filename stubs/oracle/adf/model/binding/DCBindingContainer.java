// Stand-in for the runtime's binding container: holds its executable bindings.
package oracle.adf.model.binding;

import java.util.List;

public class DCBindingContainer {
    private final List mExecutableBindings;

    public DCBindingContainer(List executableBindings) {
        mExecutableBindings = executableBindings;
    }

    public List getExecutableBindings() {
        return mExecutableBindings;
    }
}
