// Stand-in for the AISpeech SDK's authorisation callback (its two methods carry these short names).
package com.aispeech.export.listeners;

public interface AIAuthListener {
    void a();

    void a(String error);
}
