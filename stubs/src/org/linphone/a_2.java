// Stand-in for the customised Linphone SDK: its intercom media engine (the SDK's own class name).
// There is no native codec here: nothing is decoded or played and no microphone audio is
// captured.
package org.linphone;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public void intercomVideoStart(String local, String remote) {
    }

    public void intercomVideoDecode(byte[] frame) {
    }

    public void intercomVideoStop() {
    }

    public void intercomAudioStart1(String codec, int sampleRate, int channels) {
    }

    public void intercomSetAudioData(byte[] data) {
    }

    /** Bytes of captured audio written into buffer: none. */
    public int intercomGetAudioData(byte[] buffer) {
        return 0;
    }
}
