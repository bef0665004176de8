/*
 * Repeats the same permission constants here; as static final strings they are inlined into
 * callers, so changing them requires recompiling those callers.
 */
package com.video.adsdk;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.examplestudio.knowledgetrainerfree.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE="com.examplestudio.knowledgetrainerfree.permission.RECEIVE_ADM_MESSAGE";
    }
}
