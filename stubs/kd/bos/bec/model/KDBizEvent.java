// Stand-in for the host platform's KDBizEvent: an event carrying its variables as JSON text.
package kd.bos.bec.model;

public class KDBizEvent {

    private final String variables;

    public KDBizEvent(String variables) {
        this.variables = variables;
    }

    public String getVariables() {
        return variables;
    }
}
