package com.cytevia.musicplayersky;

import com.andexert.library.RippleView;
import com.cytevia.musicplayersky.activity.PlayerMainActivity;
import com.cytevia.musicplayersky.service.StreamService;

import org.junit.Test;

import static org.junit.Assert.*;

public class SmokeTest extends AppTestCase {
    @Test
    public void startsAndPlays() {
        assertEquals("All Songs", PlayerMainActivity.mToolbar.getTitle().toString());
        System.out.println(rowTexts(list(), R.id.txtSongTitle));
        RippleView row = (RippleView) list().getChildAt(1);
        tapRipple(row);
        assertNotNull(StreamService.stream);
        assertTrue(StreamService.stream.isPlaying());
        System.out.println(StreamService.sItem.getSongName() + " pos " + PlayerMainActivity.play_position);
        advance(1500);
        System.out.println("pos ms " + StreamService.stream.getCurrentPosition());
        advance(5000);
        System.out.println("after end: " + StreamService.sItem.getSongName() + " playing " + StreamService.stream.isPlaying());
    }
}
