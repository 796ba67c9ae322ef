// Stand-in for the recorder that the native library iNEX_jni talks to: one simulated device,
// described by stubs/recorder.properties (or the file named by -Drecorder=...). The shadows in
// this package hand it the native calls; it answers from the description and the calls it got,
// calls the bindings' _listener back from a thread of its own, and prints one line per command.
// Frames carry sizes, times and text only; nothing is decoded or rendered.
package com.zennenor.android.redx.stub;

import com.zennenor.android.redx.RAuthority;
import com.zennenor.android.redx.RCameraStatus;
import com.zennenor.android.redx.RConnectInfo;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RDevice;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.REventAction;
import com.zennenor.android.redx.REventQuery;
import com.zennenor.android.redx.RLayout;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RPtzPreset;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RStatus;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.RTime;
import com.zennenor.android.redx.services.RLiveServiceListener;
import com.zennenor.android.redx.services.RMonitorServiceListener;
import com.zennenor.android.redx.services.RPlayServiceListener;
import com.zennenor.android.redx.services.RServiceListener;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.IntUnaryOperator;
import java.util.stream.IntStream;

public final class Recorder {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "recorder");
		t.setDaemon(true);
		return t;
	});
	private static final AtomicLong handles = new AtomicLong();
	private static final List<String> lines = Collections.synchronizedList(new ArrayList<>());
	private static final Map<Integer, Integer> acks = new ConcurrentHashMap<>();
	private static final Map<String, Boolean> push = new ConcurrentHashMap<>();
	private static Properties description;
	private static volatile Object session, pending;
	private static volatile int authority;
	private static volatile boolean monitoring;
	private static volatile Object monitor;
	private static volatile RSize imageSize = new RSize();
	private static volatile String token = "";

	private Recorder() {}

	/** For tests: the recorder described by p, with no session, acknowledgement or push setting yet. */
	public static synchronized void use(Properties p) {
		description = p;
		session = null;
		pending = null;
		monitoring = false;
		acks.clear();
		push.clear();
	}

	/** The description in use, read from the file on first use; a test may change it or use() another. */
	public static synchronized Properties description() {
		if (description == null) {
			description = new Properties();
			try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("recorder", "stubs/recorder.properties")))) {
				description.load(in);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return description;
	}

	/** For tests: the recorder ends the session, giving the reason code to the app. */
	public static void drop(int reason) {
		print("session dropped, reason " + reason);
		Object service = session;
		if (service != null) {
			end();
			call(service, (RServiceListener l) -> l.onDisconnected(reason, 0));
		}
	}

	/** For tests: the recorder tells the monitoring app that its event actions changed, as when an event raises one. */
	public static void raiseActions() {
		print("event actions changed");
		Object m = monitor;
		if (m != null && isMonitoring()) {
			call(m, (RMonitorServiceListener l) -> l.onReceiveEventAction());
		}
	}

	/** The lines printed so far, oldest first. */
	public static List<String> lines() {
		return lines;
	}

	static void print(String line) {
		lines.add(line);
		System.out.println("[recorder] " + line);
	}

	static long open() {
		return handles.incrementAndGet();
	}

	static void setImageSize(int width, int height) {
		imageSize = new RSize(width, height);
	}

	static void setDeviceToken(String deviceToken) {
		token = deviceToken;
		print("device token " + deviceToken);
	}

	static void setDeviceName(String name) {
		print("mobile device name " + name);
	}

	/** The FEN (DVRNS) server the library would ask for a FEN site's address; nothing is contacted. */
	static void setDvrnsServer(String host, int port) {
		print("FEN server " + host + ":" + port);
	}

	// ---- description

	private static String[] get(String key) {
		String value = description().getProperty(key);
		return value == null ? null : value.trim().split("\\s*,\\s*", -1);
	}

	private static TreeMap<Integer, String[]> all(String prefix) {
		TreeMap<Integer, String[]> map = new TreeMap<>();
		for (String key : description().stringPropertyNames()) {
			if (key.startsWith(prefix + ".")) {
				map.put(Integer.parseInt(key.substring(prefix.length() + 1)), get(key));
			}
		}
		return map;
	}

	/** The start of every recorded hour. */
	private static TreeSet<LocalDateTime> hours() {
		TreeSet<LocalDateTime> hours = new TreeSet<>();
		for (String key : description().stringPropertyNames()) {
			if (key.startsWith("recorded.")) {
				LocalDate date = LocalDate.parse(key.substring(9));
				for (String range : get(key)) {
					String[] ends = range.split("-");
					for (int h = Integer.parseInt(ends[0]); h <= Integer.parseInt(ends[ends.length - 1]); h++) {
						hours.add(date.atTime(h, 0));
					}
				}
			}
		}
		return hours;
	}

	private static int ptzBits(int camera) {
		String[] c = get("camera." + camera);
		return c == null ? 0 : Integer.decode(c[1]);
	}

	private static RString text(String s) {
		RString r = new RString();
		r.setString(s);
		return r;
	}

	private static RDateTime dateTime(LocalDateTime t) {
		RDateTime d = new RDateTime();
		d.setDate(new RDate(t.getYear(), t.getMonthValue(), t.getDayOfMonth()));
		d.setTime(new RTime(t.getHour(), t.getMinute(), t.getSecond()));
		return d;
	}

	private static LocalDateTime time(RDateTime d) {
		return d.isValid() ? LocalDateTime.of(d.getDate().getYear(), d.getDate().getMonth(), d.getDate().getDay(),
				d.getTime().getHour(), d.getTime().getMinute(), d.getTime().getSecond()) : null;
	}

	// ---- the recorder's thread

	private static void run(Runnable task) {
		thread.execute(guard(task));
	}

	private static Runnable guard(Runnable task) {
		return () -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		};
	}

	/** Calls the binding's current listener; on the recorder's thread only. */
	@SuppressWarnings("unchecked")
	private static <L> void deliver(Object binding, Consumer<L> callback) {
		L listener = (L) ReflectionHelpers.getField(binding, "_listener");
		if (listener != null) {
			callback.accept(listener);
		}
	}

	private static <L> void call(Object binding, Consumer<L> callback) {
		run(() -> deliver(binding, callback));
	}

	// ---- connection (RService)

	static boolean connected() {
		return session != null;
	}

	private static void end() {
		session = null;
		monitoring = false;
	}

	/**
	 * After connectTime ms (description, default 0) checks the login, then sends authority, cameras,
	 * layouts and onConnected, in that order; a disconnect before then drops the attempt.
	 */
	static boolean connect(Object service, RConnectInfo info) {
		String user = info._userId.toString(), password = info._password.toString();
		print("connect " + user + " to " + info._address + ":" + info._port);
		if (session != null) {
			return false;
		}
		pending = service;
		thread.schedule(guard(() -> {
			if (pending != service) {
				return;
			}
			pending = null;
			String[] account = get("account." + user);
			int code = account == null ? 11 : !account[0].equals(password) ? 12 : 0;
			if (code != 0) {
				deliver(service, (RServiceListener l) -> l.onDisconnected(0, code));
				return;
			}
			session = service;
			authority = Integer.decode(account[1]);
			RAuthority rights = ReflectionHelpers.callConstructor(RAuthority.class);
			String[] names = {"_live", "_play", "_ptz", "_eventSearch", "_showDeviceList"};
			for (int i = 0; i < names.length; i++) {
				ReflectionHelpers.setField(rights, names[i], (authority >> i & 1) != 0);
			}
			List<RDevice> devices = new ArrayList<>();
			all("camera").forEach((index, c) -> {
				RDevice d = new RDevice();
				d._index = index;
				d._name = text(c[0]);
				d._cameraName = text(c[0]);
				d._weblink = text("");
				devices.add(d);
			});
			List<RLayout> layouts = new ArrayList<>();
			all("layout").forEach((index, f) -> {
				RLayout layout = new RLayout();
				layout._index = index;
				layout._name = text(f[0]);
				layout._devices = Arrays.stream(f[1].split("\\s+")).mapToInt(Integer::parseInt).toArray();
				layouts.add(layout);
			});
			deliver(service, (RServiceListener l) -> {
				l.onReceiveAuthority(rights);
				l.onReceiveDevices(devices.toArray(new RDevice[0]));
				l.onReceiveLayouts(layouts.toArray(new RLayout[0]));
				l.onConnected();
			});
		}), Long.parseLong(description().getProperty("connectTime", "0")), TimeUnit.MILLISECONDS);
		return true;
	}

	static boolean disconnect(Object service) {
		print("disconnect");
		if (pending == service) {
			pending = null;
			call(service, (RServiceListener l) -> l.onDisconnected(1, 0));
			return true;
		}
		if (session != service) {
			return false;
		}
		end();
		call(service, (RServiceListener l) -> l.onDisconnected(1, 0));
		return true;
	}

	static boolean isConnected(Object service) {
		return session == service;
	}

	static boolean requiresPasswordChange(Object service) {
		return session == service && Boolean.parseBoolean(description().getProperty("requireChangePassword"));
	}

	static RString peerServiceKey(Object service) {
		return text(session == service ? description().getProperty("serviceKey", "") : "");
	}

	static boolean alive(String what) {
		print("alive check (" + what + ")");
		return connected();
	}

	static boolean setPush(boolean enabled) {
		print("push notification " + (enabled ? "on" : "off") + " for token " + token);
		if (connected()) {
			push.put(token, enabled);
		}
		return connected();
	}

	// ---- PTZ (live and playback)

	static boolean ptz(int camera, int action, int speed) {
		print("ptz camera " + camera + " action " + action + " speed " + speed);
		return connected() && (authority & 4) != 0 && ptzBits(camera) != 0;
	}

	static boolean motion(int camera, RMotionCommand command) {
		print("motion camera " + camera + " " + command);
		return connected();
	}

	static boolean preset(int camera, int preset) {
		String[] names = get("preset." + camera);
		boolean known = names != null && preset >= 0 && preset < names.length;
		print("preset camera " + camera + " go to " + preset + (known ? " " + names[preset] : " (none)"));
		return connected() && known && (authority & 4) != 0;
	}

	// ---- event actions (RMonitorService)

	static boolean requestMissedActionAcks(Object monitor) {
		print("missed action acks requested");
		if (connected()) {
			monitoring = true;
			Recorder.monitor = monitor;
			call(monitor, (RMonitorServiceListener l) -> l.onReceiveEventAction());
		}
		return connected();
	}

	static void requestActionAck(Object monitor, int key) {
		print("action requested, event key " + key);
		if (monitoring && all("action").values().stream().anyMatch(a -> Integer.parseInt(a[0]) == key)) {
			call(monitor, (RMonitorServiceListener l) -> l.onReceiveEventAction());
		}
	}

	static boolean sendActionAck(int index, int result, RString note) {
		print("ack action " + index + " result " + result + " note " + note);
		boolean known = connected() && get("action." + index) != null;
		if (known) {
			acks.put(index, result);
		}
		return known;
	}

	static boolean isMonitoring() {
		return monitoring && connected();
	}

	/** The described actions, an acknowledged one with its acknowledgement as request; null before a request. */
	static REventAction[] eventActions() {
		if (!isMonitoring()) {
			return null;
		}
		List<REventAction> actions = new ArrayList<>();
		all("action").forEach((index, f) -> {
			REventAction a = new REventAction();
			a._index = index;
			a._eventKey = Integer.parseInt(f[0]);
			a._reqType = acks.getOrDefault(index, Integer.parseInt(f[1]));
			a._priority = Integer.parseInt(f[2]);
			a._eventTime = dateTime(LocalDateTime.parse(f[3], TIME));
			a._eventString = text(f[4]);
			a._deviceString = text(f[5]);
			a._actionMessage = text(f[6]);
			a._commentString = text(f[7]);
			a._imageURL = text(f[8]);
			actions.add(a);
		});
		return actions.toArray(new REventAction[0]);
	}

	// ---- video (RLiveService, RPlayService)

	/** One live or playback service: its cameras and, for playback, its clock. */
	static final class Stream {
		private final Object binding;
		private final boolean live;
		private int[] cameras = {};
		private ScheduledFuture<?> timer;
		private LocalDateTime clock;
		private LocalDate timeListDate, shownDate;
		private int speed;

		Stream(Object binding, boolean live) {
			this.binding = binding;
			this.live = live;
		}

		/** Live: the cameras' status, then a frame a second each. Playback: the recorded dates and a frame. */
		boolean setCameras(int[] list) {
			print((live ? "live" : "playback") + " cameras " + Arrays.toString(list));
			run(() -> {
				cameras = list;
				if (live && timer != null) {
					timer.cancel(false);
					timer = null;
				}
				if (list.length == 0 || !connected()) {
					halt();
				} else if (live) {
					RStatus status = new RStatus();
					status._cameraStatus = Arrays.stream(list).mapToObj(camera -> {
						RCameraStatus s = new RCameraStatus();
						String[] c = get("camera." + camera);
						s._index = camera;
						s._status = c == null ? 1 : 2;
						s._ptz = ptzBits(camera);
						s._stream = 1;
						s._description = text(c == null ? "" : c[0]);
						return s;
					}).toArray(RCameraStatus[]::new);
					deliver(binding, (RLiveServiceListener l) -> l.onReceiveStatus(status));
					timer = thread.scheduleAtFixedRate(guard(() -> show(LocalDateTime.now())), 0, 1, TimeUnit.SECONDS);
				} else {
					TreeSet<LocalDateTime> hours = hours();
					RDate[] dates = hours.stream().map(LocalDateTime::toLocalDate).distinct()
							.map(d -> new RDate(d.getYear(), d.getMonthValue(), d.getDayOfMonth())).toArray(RDate[]::new);
					deliver(binding, (RPlayServiceListener l) -> l.onReceiveDateList(dates));
					if (clock == null && !hours.isEmpty()) {
						clock = hours.last();
					}
					if (clock != null) {
						show(clock);
					}
				}
			});
			return connected();
		}

		private void show(LocalDateTime time) {
			if (!connected()) {
				return;
			}
			if (!live && !time.toLocalDate().equals(shownDate)) {
				sendTimeList(shownDate = time.toLocalDate());
			}
			RDateTime when = dateTime(time);
			long millis = time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
			for (int camera : cameras) {
				String[] c = get("camera." + camera);
				if (c != null) {
					String[] wh = c[2].split("x");
					RSize original = new RSize(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
					RSize converted = imageSize.getWidth() > 0 ? imageSize.copy() : original.copy();
					// No frame data exists; the count is computed, 1920x1080 giving 3110400.
					int bytes = original.getWidth() * original.getHeight() * 3 / 2;
					RString label = text(when.toString());
					if (live) {
						deliver(binding, (RLiveServiceListener l) -> l.onFrameLoaded(camera, millis, bytes, converted, original, label, when));
					} else {
						deliver(binding, (RPlayServiceListener l) -> l.onFrameLoaded(camera, millis, bytes, converted, original, label, when));
					}
				}
			}
		}

		boolean requestPresets(int camera) {
			print("preset list camera " + camera);
			String[] names = get("preset." + camera);
			RPtzPreset[] presets = new RPtzPreset[names == null ? 0 : names.length];
			for (int i = 0; i < presets.length; i++) {
				presets[i] = new RPtzPreset();
				presets[i]._index = i;
				presets[i]._name = text(names[i]);
			}
			if (connected()) {
				call(binding, (RLiveServiceListener l) -> l.onReceivePTZPreset(camera, presets));
			}
			return connected();
		}

		/** The next recorded second seconds away (seconds < 0: back), over unrecorded hours; null past the ends. */
		private static LocalDateTime step(TreeSet<LocalDateTime> hours, LocalDateTime from, int seconds) {
			if (from == null) {
				return null;
			}
			LocalDateTime to = from.plusSeconds(seconds), hour = from.truncatedTo(ChronoUnit.HOURS);
			if (hours.contains(to.truncatedTo(ChronoUnit.HOURS))) {
				return to;
			}
			LocalDateTime next = seconds > 0 ? hours.higher(hour) : hours.lower(hour);
			return next == null || seconds > 0 ? next : next.plusHours(1).minusSeconds(1);
		}

		/** Plays at the speed the operator gives, a step of speed seconds each second, until stop or an end. */
		void play(String name, IntUnaryOperator newSpeed) {
			print("playback " + name);
			run(() -> {
				speed = newSpeed.applyAsInt(speed);
				if (timer == null && clock != null && connected()) {
					timer = thread.scheduleAtFixedRate(guard(() -> {
						LocalDateTime next = connected() ? step(hours(), clock, speed) : null;
						if (next == null) {
							halt();
						} else {
							show(clock = next);
						}
					}), 0, 1, TimeUnit.SECONDS);
				}
			});
		}

		void stop() {
			print("playback stop");
			run(this::halt);
		}

		private void halt() {
			if (timer != null) {
				timer.cancel(false);
				timer = null;
				speed = 0;
				for (int camera : cameras) {
					deliver(binding, (RPlayServiceListener l) -> l.onFrameStopped(camera));
				}
			}
		}

		/** Moves the clock where the function puts it; no recorded frame there gives onNoFrameLoaded. */
		void move(String name, BiFunction<TreeSet<LocalDateTime>, LocalDateTime, LocalDateTime> to) {
			print("playback move " + name);
			run(() -> {
				TreeSet<LocalDateTime> hours = hours();
				LocalDateTime time = to.apply(hours, clock);
				if (time != null && hours.contains(time.truncatedTo(ChronoUnit.HOURS))) {
					show(clock = time);
				} else {
					deliver(binding, (RPlayServiceListener l) -> l.onNoFrameLoaded());
				}
			});
		}

		void moveToFirst() {
			move("first", (hours, clock) -> hours.isEmpty() ? null : hours.first());
		}

		void moveToLast() {
			move("last", (hours, clock) -> hours.isEmpty() ? null : hours.last().plusHours(1).minusSeconds(1));
		}

		void moveBy(int seconds) {
			move(seconds > 0 ? "next" : "previous", (hours, clock) -> step(hours, clock, seconds));
		}

		/** The time is on the date of the last hour list sent, else on the clock's date. */
		void moveTo(RTime time) {
			int h = time.getHour(), m = time.getMinute(), s = time.getSecond();
			move("to " + time, (hours, clock) -> {
				LocalDate date = timeListDate != null ? timeListDate : clock != null ? clock.toLocalDate() : null;
				return date == null ? null : date.atTime(h, m, s);
			});
		}

		void moveToEvent(int index) {
			move("to event " + index, (hours, clock) -> {
				String[] e = get("event." + index);
				return e == null ? null : LocalDateTime.parse(e[0], TIME);
			});
		}

		void requestTimeList(RDate date) {
			print("playback hours of " + date);
			LocalDate day = LocalDate.of(date.getYear(), date.getMonth(), date.getDay());
			run(() -> sendTimeList(day));
		}

		/** The recorded hours of a day, asked for or, unasked, the shown frame's when its day changes. */
		private void sendTimeList(LocalDate day) {
			timeListDate = day;
			boolean[] flags = new boolean[24];
			for (LocalDateTime hour : hours()) {
				flags[hour.getHour()] |= hour.toLocalDate().equals(day);
			}
			deliver(binding, (RPlayServiceListener l) -> l.onReceiveTimeList(flags));
		}

		/** The events in [begin, end) of the query's types and cameras (never set: all), newest first, 100 at most. */
		void queryEvents(REventQuery query) {
			print("playback event search " + query.toString().replace('\n', ' '));
			LocalDateTime begin = time(query.getBegin()), end = time(query.getEnd());
			int[] types = ReflectionHelpers.getField(query, "_events");
			int[] chosen = ReflectionHelpers.getField(query, "_cameras");
			run(() -> {
				List<REvent> found = new ArrayList<>();
				all("event").forEach((index, f) -> {
					LocalDateTime t = LocalDateTime.parse(f[0], TIME);
					int camera = Integer.parseInt(f[1]), type = Integer.parseInt(f[2]);
					if ((begin == null || !t.isBefore(begin)) && (end == null || t.isBefore(end))
							&& (types == null || IntStream.of(types).anyMatch(v -> v == type))
							&& (chosen == null || IntStream.of(chosen).anyMatch(v -> v == camera))) {
						REvent event = new REvent();
						ReflectionHelpers.setField(event, "_index", index);
						ReflectionHelpers.setField(event, "_camera", camera);
						ReflectionHelpers.setField(event, "_type", type);
						ReflectionHelpers.setField(event, "_dateTime", dateTime(t));
						ReflectionHelpers.setField(event, "_label", text(f[3]));
						found.add(event);
					}
				});
				found.sort(Comparator.comparing((REvent e) -> e.getDateTime().toString()).reversed());
				REvent[] page = found.subList(0, Math.min(100, found.size())).toArray(new REvent[0]);
				deliver(binding, (RPlayServiceListener l) -> l.onReceiveEventList(page));
			});
		}
	}
}
