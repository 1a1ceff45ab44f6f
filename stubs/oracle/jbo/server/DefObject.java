// Stand-in for the runtime's DefObject: the base of definitions.
package oracle.jbo.server;

public class DefObject {
}
