// Stand-in for the mediation host's ad request, handed through to a plug-in.
package com.google.ads.mediation;

public class MediationAdRequest {
}
