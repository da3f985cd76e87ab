// Part of the stand-in for the SOAP gateway and the offers service, which cannot be had.
// One SOAP operation: computes what goes inside the answer's SOAP Body from the store.
package backend;

public interface Op {
    /** The XML that goes inside SOAP:Body; throw Op.Fault for a SOAP fault. */
    String answer(Request r) throws Exception;

    /** Thrown by an operation to answer with a SOAP fault. */
    class Fault extends Exception {
        private static final long serialVersionUID = 1L;

        public Fault(String message) {
            super(message);
        }
    }
}
