// Stand-in for the runtime's Row interface: a marker here.
package oracle.jbo;

public interface Row {
}
