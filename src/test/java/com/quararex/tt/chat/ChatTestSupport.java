package com.quararex.tt.chat;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.module.ChatDispatcher;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.database.ChatThreadProvider;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.db.AccountWork;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.util.AppPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in account that the chat database belongs to. The app keeps its data folder in a
 * static final for the whole run, so each test signs in as a new account to get its own database.
 */
public class ChatTestSupport {

	private static long next = 100000L + System.nanoTime() % 1000000L * 10L;

	public static synchronized long signIn() {
		freeMainThreadPoster();
		ContactProfile self = new ContactProfile();
		self.updateTime = ++next;
		AccountWork.saveAccountInfo(self);
		AppPreferences.getInstance().setFirstStartStatus(false);
		ChatMessageFacade.init();
		return self.updateTime;
	}

	/** Creates the service that the app's start asked for, once it is connected to the replacement server. */
	public static ServiceController<SndaTTService> online() throws InterruptedException {
		ServiceController<SndaTTService> service = Robolectric.buildService(SndaTTService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		for (int i = 0; i < 1200 && !SndaTTService.msgCenter.isNetWorkConnected(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return service;
	}

	/** The service online, then the account signed in over it (the list loads that follow may still run). */
	public static ServiceController<SndaTTService> logIn(long self) throws InterruptedException {
		ServiceController<SndaTTService> service = online();
		AccountModule.getInstance().loginByThirdAccount(null, self, "token");
		for (int i = 0; i < 1200 && !MessageInterface.isFriLoggedIn(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return service;
	}

	/**
	 * Creates the service that the app's start asked for, signs the account in over it (the
	 * replacement server set by tt.server.port) and waits until the sign-in's group list sync has
	 * ended (it replaces the app's group list).
	 */
	public static ServiceController<SndaTTService> connect(long self) throws InterruptedException {
		ServiceController<SndaTTService> service = logIn(self);
		for (int i = 0; i < 1200 && FriendSettings.getInstance().getGroupVersion() == 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return service;
	}

	/** A single-chat thread row, as the threads table keeps it, loaded into the thread cache. */
	public static long thread(long peer, String content, int hi) {
		ChatMessageRecord t = new ChatMessageRecord();
		t.setMsgType(0);
		t.setFromId(peer);
		t.setContent(content);
		t.setSubType((short) 1);
		t.setReadFlag(4);
		t.setSendFlag(hi);
		t.setSendTime(System.currentTimeMillis());
		long id = ChatThreadProvider.createThread(t);
		ChatMessageFacade.init();
		return id;
	}

	/** Stores a message in its thread through the chat thread's own store request (22). */
	public static void store(ChatMessage message) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("chatItem", message);
		ChatDispatcher.sendMessage(22, bundle);
	}

	/**
	 * The app's EventBus outlives a test, while Robolectric empties the main looper between tests:
	 * a main-thread delivery queued at the end of one test is dropped and leaves the bus's poster
	 * marked busy, so no later main-thread event would arrive. The poster is marked free again.
	 */
	static void freeMainThreadPoster() {
		try {
			Field f = EventBus.class.getDeclaredField("mainThreadPoster");
			f.setAccessible(true);
			Object poster = f.get(EventBus.getDefault());
			Field active = poster.getClass().getDeclaredField("handlerActive");
			active.setAccessible(true);
			active.setBoolean(poster, false);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
