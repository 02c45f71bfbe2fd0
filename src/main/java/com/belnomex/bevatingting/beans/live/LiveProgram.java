/*
 * Wraps the list of programs parsed from a "LivePrograms" answer.
 */
package com.belnomex.bevatingting.beans.live;

import java.util.List;

public class LiveProgram {
    public List<Program> programs;
}
