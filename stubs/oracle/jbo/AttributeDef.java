// Stand-in for the runtime's AttributeDef interface: only what the debug helper calls.
package oracle.jbo;

public interface AttributeDef {
    int getIndex();
}
