// Stand-in for the Google User Messaging Platform SDK (com.google.android.ump): only the members the
// app calls.
package com.google.android.ump

class ConsentRequestParameters private constructor() {
    class Builder {
        fun build(): ConsentRequestParameters = ConsentRequestParameters()
    }
}
