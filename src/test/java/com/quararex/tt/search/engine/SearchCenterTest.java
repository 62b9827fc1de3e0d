package com.quararex.tt.search.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quararex.tt.chat.module.SingleChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchCenterTest {

    static final List<ArrayList<SearchResultGroup>> found = new ArrayList<ArrayList<SearchResultGroup>>();

    static class Collect implements SearchCallback {
        @Override
        public void onSearchFinished(ArrayList<UserSearchResult> users, ArrayList<GroupSearchResult> chats,
                ArrayList<SearchResultGroup> groups, ArrayList<SearchResultGroup> contacts) {
            found.add(contacts);
        }
    }

    private static SearchCenter withChat(String content) {
        SearchCenter center = SearchCenter.getInstance();
        center.open(RuntimeEnvironment.getApplication(), 4242L);
        SingleChatMessage chat = new SingleChatMessage(777L, 777L);
        chat.setThreadId(31L);
        chat.setLocalId(5L);
        chat.setTime(1700000000L);
        chat.setContent(content);
        center.addChat(chat);
        found.clear();
        return center;
    }

    @Test
    public void aChatMessageIsFoundByAWordOfIt() {
        withChat("see you at the harbour tonight").startSearch("Harbour", new int[] {4}, new Collect());
        ShadowLooper.idleMainLooper();
        ArrayList<SearchResultGroup> contacts = found.get(0);
        assertEquals(1, contacts.size());
        assertEquals(777L, contacts.get(0).targetId);
        assertEquals(1, contacts.get(0).matches.size());
    }

    @Test
    public void aWordThatNoMessageHoldsFindsNothing() {
        withChat("see you at the harbour tonight").startSearch("lighthouse", new int[] {4}, new Collect());
        ShadowLooper.idleMainLooper();
        assertTrue(found.get(0).isEmpty());
    }

    @Test
    public void aChatsMatchesComeNewestFirstWhenSomeShareATime() {
        SearchCenter center = SearchCenter.getInstance();
        center.open(RuntimeEnvironment.getApplication(), 4343L);
        for (int i = 0; i < 64; i++) {
            SingleChatMessage chat = new SingleChatMessage(777L, 777L);
            chat.setThreadId(31L);
            chat.setLocalId(5L + i);
            chat.setTime(1700000000L + i % 2);
            chat.setContent("harbour at noon");
            center.addChat(chat);
        }
        found.clear();
        center.startSearch("harbour", new int[] {4}, new Collect());
        ShadowLooper.idleMainLooper();
        ArrayList<SearchMatch> matches = found.get(0).get(0).matches;
        assertEquals(64, matches.size());
        for (int i = 1; i < 64; i++) {
            assertTrue(matches.get(i - 1).time >= matches.get(i).time);
        }
    }
}
