/*
 * A plain stand-in, in the replacement server (StubServer), for the paid VoIP and callback call
 * service (the app's http://vosapi.service.example/vosapi and http://www.service.example/user/callback,
 * reached through the setting tt.http.host, and the call server's VoIP calls). A call through it
 * costs credit, and an account has none unless a test's own call to markPaid gives it some.
 * - POST /vosapi?cid=..: the service's status, open: {"sta": 1, "translink": 1, "callback_phone":
 *   [two numbers of its own]}, as VoipHttpRequest.decodeCallbackResponse reads it.
 * - POST /user/callback?cid=.. {"tid", "caller", "callee", "accesstoken", "v"}: {"tid": the request's,
 *   "result"}: 101 when the caller's number is no account's, 105 when the access token is not a
 *   type-1 web token given to that account (16544), 102 (no credit) for an account not marked paid,
 *   else 0 (the call back is placed).
 * - a VoIP invite (0x7801 with talk type 1) from an account not marked paid ends at once: 0x7805
 *   to the caller with the talk id and 25, the end that the app's call code reads as no credit
 *   (CallDataUtil.playEndCallRing); a paid account's goes on to CallRelay as any invite (the phone
 *   network behind it is not stood in for).
 */
package com.quararex.tt.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class VoipGateway {

	static final String[] CALLBACK_NUMBERS = { "02100000001", "02100000002" };
	static final int NOT_REGISTERED = 101, NO_CREDIT = 102, BAD_TOKEN = 105, END_NO_CREDIT = 25;

	private final StubServer server;
	/** The numbers of the accounts that have credit (markPaid). */
	private final Set<Long> paid = Collections.synchronizedSet(new HashSet<Long>());

	VoipGateway(StubServer server) {
		this.server = server;
	}

	void markPaid(long number) {
		paid.add(number);
	}

	void status(HttpExchange ex) throws IOException {
		FeedApi.reply(ex, 200, Json.write(Json.obj("sta", 1, "translink", 1, "callback_phone",
				Arrays.asList((Object[]) CALLBACK_NUMBERS))).getBytes("UTF-8"), "application/json");
	}

	@SuppressWarnings("unchecked")
	void callback(HttpExchange ex) throws IOException {
		Map<String, Object> ask = (Map<String, Object>) Json.parse(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
		long caller = String.valueOf(ask.get("caller")).matches("\\d+") ? Long.parseLong(String.valueOf(ask.get("caller"))) : 0;
		long account = caller == 0 ? 0 : server.imidOfNumber(caller);
		Object token = ask.get("accesstoken");
		int result = account == 0 ? NOT_REGISTERED
				: !(token instanceof Long) || !server.validToken(account, 1, (Long) token) ? BAD_TOKEN
				: paid.contains(caller) ? 0 : NO_CREDIT;
		FeedApi.reply(ex, 200, Json.write(Json.obj("tid", ask.get("tid"), "result", result)).getBytes("UTF-8"), "application/json");
	}

	/** Whether this invite (0x7801) is a VoIP call that the gateway ends for want of credit; it is then answered. */
	boolean refused(StubServer.Conn c, ByteBuffer b) throws IOException {
		if (b.getInt(StubServer.HEADER + 8) != 1 || paid.contains(server.nameOf(c.account))) {
			return false;
		}
		ByteBuffer p = ByteBuffer.allocate(StubServer.HEADER + 12);
		StubServer.header(p, p.capacity(), CallRelay.END, c.account, 0, 0);
		p.putLong(b.getLong(StubServer.HEADER)).putInt(END_NO_CREDIT);
		c.send(p.array());
		return true;
	}
}
