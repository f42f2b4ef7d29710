/*
 * Runs the recording-transcription screen end to end under Robolectric with a scripted microphone.
 * Before each test, microphone installs an AudioRecord source that gives one second of tone
 * followed by endless silence, then builds MainActivity; open clicks the main screen's entry and
 * builds the ActivityAllRecog it started. The tests check that a stopped session is kept in the
 * 实时转写 file list and plays back, that the result can be copied and shared, and that a changed pid
 * setting shows in the logged start parameters. waitFor and the idle loops hand work posted from
 * other threads to the main looper.
 */
package com.obsanix.voice.hglyzwz.bdui;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.IBinder;
import android.preference.ListPreference;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.data.VoiceData;
import com.obsanix.voice.hglyzwz.frgment.FragFileCategory;
import com.obsanix.voice.hglyzwz.service.MusicInterface;
import com.obsanix.voice.hglyzwz.service.MusicService;
import com.obsanix.voice.hglyzwz.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TranscriptionTest {
    /**
     * Built fresh by microphone before each test; open and transcripts both start from it.
     */
    private MainActivity main;

    /** The host's microphone: 1 s of a 440 Hz tone, then silence at about real time. */
    @Before
    public void microphone() {
        // 64000 bytes are 32000 16-bit samples, 2 s at 16 kHz. Only the first 16000 samples (1 s)
        // are filled, so the second second is zeros, given without delay.
        final byte[] pcm = new byte[64000];
        for (int i = 0; i < 16000; i++) {
            // Sample i lies at i/16000 s, with amplitude 8000 out of 32767.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
            // Little-endian: the low byte of each sample comes first.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = new ConcurrentHashMap<>();
        // One source per AudioRecord, so each new recording starts again at the tone; a
        // ConcurrentHashMap keeps lookups from different threads consistent.
        ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
            final ByteBuffer in = ByteBuffer.wrap(pcm);

            @Override
            public int readInByteArray(byte[] buf, int off, int size, boolean blocking) {
                if (in.hasRemaining()) {
                    // Until the buffer is drained, reads return at once, capped at the bytes left.
                    size = Math.min(size, in.remaining());
                    in.get(buf, off, size);
                    return size;
                }
                // Once drained, each read sleeps 20 ms and fills the request with zeros; an
                // interrupt makes it report 0 bytes read.
                try { Thread.sleep(20); } catch (InterruptedException e) { return 0; }
                Arrays.fill(buf, off, off + size, (byte) 0);
                return size;
            }
        }));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ActivityAllRecog open() {
        // Robolectric records the started intent without launching it, so open takes the intent
        // from the shadow and builds the activity itself.
        main.findViewById(R.id.iv_luyinzx).performClick();
        ShadowLooper.idleMainLooper();
        return Robolectric.buildActivity(ActivityAllRecog.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 1000 times at 10 ms, about 10 s, idling the main looper each time; the final
        // assert fails if done never became true.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    private RecyclerView transcripts() {
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(2).performClick(); // 文件
        ShadowLooper.idleMainLooper();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                // The 实时转写 list belongs to the FragFileCategory whose file_type argument is 1.
                if (f instanceof FragFileCategory && f.getArguments().getInt("file_type") == 1) {
                    return f.getView().findViewById(R.id.xreyclerview);
                }
            }
        }
        throw new AssertionError("no 实时转写 list");
    }

    @Test
    public void stopKeepsTheSessionCancelDoesNot() throws Exception {
        // The list is fetched before recording starts; BottomBar only hides tabs, so this same
        // adapter can be watched for the saved session.
        RecyclerView list = transcripts();
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(0).performClick();
        ActivityAllRecog a = open();
        assertEquals("录音实时转写", text(a, R.id.tv_title));
        assertTrue(text(a, R.id.txtLog).startsWith("使用说明"));
        a.findViewById(R.id.btn).performClick();
        // While recognition runs the settings button is disabled, so pid cannot change
        // mid-session.
        assertEquals("正在识别...", text(a, R.id.tv_statu));
        assertFalse(a.findViewById(R.id.setting).isEnabled());
        // Polls until the result is 语音1.0秒。, one second, matching the tone's length.
        waitFor(() -> text(a, R.id.txtResult).equals("语音1.0秒。"));
        a.findViewById(R.id.btn).performClick(); // stop
        // Stopping keeps the session, so the 实时转写 list gets its first entry.
        waitFor(() -> text(a, R.id.tv_statu).equals("已停止") && list.getAdapter().getItemCount() == 1);

        a.findViewById(R.id.btn).performClick(); // start again, then stop and cancel
        // The first result was 7 characters, so a longer text means the second session added more.
        waitFor(() -> text(a, R.id.txtResult).length() > 7);
        // The first click stops and the second cancels; the 30 idles of 10 ms give any save time
        // to land before the count is checked.
        a.findViewById(R.id.btn).performClick();
        a.findViewById(R.id.btn).performClick();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Still 1, because the cancelled session was not added.
        assertEquals(1, list.getAdapter().getItemCount());

        // Fetched again and laid out by hand at 1000x1000 so the RecyclerView creates its row
        // views, which it does not do here on its own.
        RecyclerView shown = transcripts();
        shown.measure(0, 0);
        shown.layout(0, 0, 1000, 1000);
        shown.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        File wav = new File(((VoiceData) intent.getParcelableExtra("voicedata")).getPath());
        // The file must be larger than a 44-byte header plus the 64000 bytes of the scripted
        // buffer.
        assertTrue(wav.getName().endsWith(".wav") && wav.length() > 44 + 64000);
        // the host's part: the player's decode of the saved audio, and the system binding MusicService
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        MusicInterface music = (MusicInterface) Robolectric.setupService(MusicService.class).onBind(null);
        // Any binding to MusicService from the app now gets this binder.
        shadowOf(main.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(main, MusicService.class), (IBinder) music);
        ActivityAllRecog saved = Robolectric.buildActivity(ActivityAllRecog.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Opening a saved session brings back its text.
        assertEquals("语音1.0秒。", text(saved, R.id.txtResult));
        // Opening it also starts playback through the bound service.
        assertTrue(music.getPlaying());
    }

    @Test
    public void copyAndShareTheResult() {
        ActivityAllRecog a = open();
        a.findViewById(R.id.btn_copy).performClick();
        // With an empty result, copy and share only show a toast.
        assertEquals("没有可以复制的内容", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_share).performClick();
        assertEquals("没有要分享的内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.txtResult)).setText("你好");
        a.findViewById(R.id.btn_copy).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("你好", cm.getPrimaryClip().getItemAt(0).getText().toString());
        a.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The chooser carries the ACTION_SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("你好", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void changedLanguageReachesTheNextStart() throws Exception {
        ActivityAllRecog a = open();
        a.findViewById(R.id.setting).performClick();
        // The settings intent is built by hand from the shadow, the same way open builds the
        // recorder.
        AllSetting s = Robolectric.buildActivity(AllSetting.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("录音转写设置", s.getTitle().toString());
        ListPreference pid = (ListPreference) s.findPreference("pid");
        // 15373 is the value before any change.
        assertEquals("15373", pid.getValue());
        // setValue also persists the choice, and the next start reads it from there.
        pid.setValue("1737"); // 英语
        a.findViewById(R.id.btn).performClick();
        // The first ActivityAbstractRecog log entry is this start's parameters: pid must read
        // 1737, and no infile key may appear.
        String logged = ShadowLog.getLogsForTag("ActivityAbstractRecog").get(0).msg;
        assertTrue(logged, logged.contains("\"pid\":1737") && !logged.contains("infile"));
        // These two clicks stop and then cancel, so this session is not kept.
        a.findViewById(R.id.btn).performClick();
        a.findViewById(R.id.btn).performClick();
    }
}
