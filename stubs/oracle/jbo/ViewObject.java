// Stand-in for the runtime's ViewObject interface: only what the debug helper calls.
package oracle.jbo;

public interface ViewObject {
    String getFullName();
}
