// Stand-in for the mediation host's ad size, handed through to a banner plug-in.
package com.google.ads;

public class AdSize {
}
