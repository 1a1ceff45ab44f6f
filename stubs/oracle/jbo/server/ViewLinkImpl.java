// Stand-in for the runtime's view link: master (source) and detail (destination) view objects.
package oracle.jbo.server;

public class ViewLinkImpl {
    ViewObjectImpl mSource;
    ViewObjectImpl destination;

    public ViewObjectImpl getSource() {
        return mSource;
    }
}
