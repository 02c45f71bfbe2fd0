// Stand-in for the AISpeech SDK's AIError: an error id and its text.
package com.aispeech;

public class AIError {
    private final int errId;
    private final String error;

    public AIError(int errId, String error) {
        this.errId = errId;
        this.error = error;
    }

    public int getErrId() {
        return errId;
    }

    public String getError() {
        return error;
    }
}
