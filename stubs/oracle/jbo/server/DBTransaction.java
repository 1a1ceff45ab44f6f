// Stand-in for the runtime's DBTransaction interface: a marker here.
package oracle.jbo.server;

public interface DBTransaction {
}
