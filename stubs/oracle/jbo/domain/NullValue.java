// Stand-in for the runtime's NullValue domain: a typed SQL null.
package oracle.jbo.domain;

public class NullValue {
}
