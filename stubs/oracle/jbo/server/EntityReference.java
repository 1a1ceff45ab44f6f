// Stand-in for the runtime's entity reference (entity usage) of a view definition.
package oracle.jbo.server;

public class EntityReference {
}
