/*
 * Stand-in for the native KVM / virtual media libraries (libiKVM64.so, libSharedLibrary64.so)
 * that tw.com.obterel.vstorage.VirtualStorage, tw.com.obterel.ikvm.jni.RMConnection and
 * tw.com.obterel.ikvm.ui.RemoteVideo (the remote screen, see its part below) load.
 * The real libraries are outside code and not available; this one implements only the natives
 * those classes call, speaking a plain line protocol to the BMC stand-in of stubs/kvm/:
 *   AUTH <user> <password>      -> OK | FAIL
 *   PLUGIN <dev> <name or path> -> OK | FAIL <reason>
 *   PLUGOUT <dev>               -> OK | FAIL <reason>
 * Each VirtualStorage object has its own connection. Status messages go back to Java through
 * VirtualStorage.NFGetMsgID(int): the device in the top three bits (0, 0x20000000, 0x40000000) and
 * the index of InfoRepository's status texts below; the device's enabled controls (for the drive
 * type chosen in its list, or Plug Out while plugged in) through NFChangeGUIObject(int).
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libiKVM64.so ikvm_standin.c -lpthread
 */
#include <jni.h>
#include <arpa/inet.h>
#include <dirent.h>
#include <netdb.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define MSG_CONNECT_OK     0
#define MSG_PLUGIN_OK      1
#define MSG_PLUGOUT_OK     2
#define MSG_CONNECT_FAIL   3
#define MSG_PLUGIN_FAIL    4
#define MSG_PLUGOUT_FAIL   5
#define MSG_INVALID_USER   6
#define MSG_IMAGE_FAIL     7

/* VirtualStorage's GUI_OBJ_* bits of NFChangeGUIObject: which controls of a device are enabled. */
#define GUI_PLUGIN         0x01
#define GUI_PLUGOUT        0x02
#define GUI_REFRESH        0x04
#define GUI_CB             0x10
#define GUI_OPEN_IMAGE     0x20

/* Status words waiting for the Java thread that hands them on. */
struct queue {
	int item[64];
	int head, tail;
};

/* One VirtualStorage object: its own connection to the virtual media service, its status messages
 * (NFGetMsgID) and window states (NFChangeGUIObject), the entry chosen in each device's list and
 * whether the device is plugged in through this connection. */
struct vm_object {
	jobject self; /* global reference; NULL while the slot is free */
	int fd;
	struct queue msgs, gui;
	int select[3], plugged[3];
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cond = PTHREAD_COND_INITIALIZER;
static struct vm_object objects[16];
static char last_ip[256] = "";
static int last_port = 0;
/* the account of the last checkValidUser, with which RemoteVideo's connection signs in */
static char kvm_user[256] = "", kvm_password[256] = "";

/* The helpers below run with lock held. */
static void push(struct queue *q, int word) {
	if ((q->tail + 1) % 64 != q->head) {
		q->item[q->tail] = word;
		q->tail = (q->tail + 1) % 64;
	}
	pthread_cond_broadcast(&cond);
}

static struct vm_object *find(JNIEnv *env, jobject self) {
	int i;
	for (i = 0; i < 16; i++)
		if (objects[i].self && (*env)->IsSameObject(env, objects[i].self, self))
			return &objects[i];
	return NULL;
}

/* A device's controls: only Plug Out while it is plugged in; else its list and Refresh, Plug In
 * once an entry past "None" is chosen, and Open Image for the image file (entry 1). */
static int gui_state(struct vm_object *o, int dev) {
	int sel = o->select[dev];
	if (o->plugged[dev])
		return (dev << 29) | GUI_PLUGOUT;
	return (dev << 29) | GUI_CB | GUI_REFRESH | (sel > 0 ? GUI_PLUGIN : 0) | (sel == 1 ? GUI_OPEN_IMAGE : 0);
}

static int connect_to(const char *ip, int port) {
	struct addrinfo hints, *res, *ai;
	char portstr[16];
	int fd = -1;
	memset(&hints, 0, sizeof hints);
	hints.ai_socktype = SOCK_STREAM;
	snprintf(portstr, sizeof portstr, "%d", port);
	if (getaddrinfo(ip, portstr, &hints, &res) != 0)
		return -1;
	for (ai = res; ai; ai = ai->ai_next) {
		struct timeval tv = { 3, 0 };
		fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		if (fd < 0)
			continue;
		setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
		setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
		if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0)
			break;
		close(fd);
		fd = -1;
	}
	freeaddrinfo(res);
	return fd;
}

/* Sends one request line and reads the one-line answer; 1 when it starts with OK. */
static int request(int fd, const char *line, char *answer, size_t size) {
	size_t n = 0;
	if (fd < 0 || write(fd, line, strlen(line)) < 0)
		return 0;
	while (n + 1 < size) {
		char c;
		if (read(fd, &c, 1) != 1)
			break;
		if (c == '\n')
			break;
		answer[n++] = c;
	}
	answer[n] = 0;
	return strncmp(answer, "OK", 2) == 0;
}

static int authenticate(int fd, const char *user, const char *password) {
	char line[600], answer[128];
	snprintf(line, sizeof line, "AUTH %s %s\n", user, password);
	return request(fd, line, answer, sizeof answer);
}

static char *string_field(JNIEnv *env, jobject obj, const char *name, char *buf, size_t size) {
	jfieldID fid = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Ljava/lang/String;");
	jstring s = fid ? (jstring)(*env)->GetObjectField(env, obj, fid) : NULL;
	buf[0] = 0;
	if (s) {
		const char *c = (*env)->GetStringUTFChars(env, s, NULL);
		snprintf(buf, size, "%s", c);
		(*env)->ReleaseStringUTFChars(env, s, c);
	}
	return buf;
}

/* ---- tw.com.obterel.ikvm.jni.RMConnection ---- */

JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_jni_RMConnection_init(JNIEnv *env, jclass cls, jclass connInfo, jclass userInfo) {
}

JNIEXPORT jboolean JNICALL Java_tw_com_obterel_ikvm_jni_RMConnection_keepActive(JNIEnv *env, jclass cls, jobject connInfo) {
	jfieldID pf = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, connInfo), "port", "I");
	int fd;
	string_field(env, connInfo, "ip", last_ip, sizeof last_ip);
	last_port = (*env)->GetIntField(env, connInfo, pf);
	fd = connect_to(last_ip, last_port);
	if (fd < 0)
		return JNI_FALSE;
	close(fd);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_tw_com_obterel_ikvm_jni_RMConnection_checkValidUser(JNIEnv *env, jclass cls, jobject userInfo) {
	char user[256], password[256];
	int fd = connect_to(last_ip, last_port), ok;
	if (fd < 0)
		return JNI_FALSE;
	string_field(env, userInfo, "userName", user, sizeof user);
	string_field(env, userInfo, "password", password, sizeof password);
	ok = authenticate(fd, user, password);
	close(fd);
	if (ok) {
		snprintf(kvm_user, sizeof kvm_user, "%s", user);
		snprintf(kvm_password, sizeof kvm_password, "%s", password);
	}
	return ok ? JNI_TRUE : JNI_FALSE;
}

/* ---- tw.com.obterel.vstorage.VirtualStorage ---- */

/* Queues a status message of the device for the object, with the device's controls; plugged is
 * the device's new state, -1 to keep it. */
static void report(JNIEnv *env, jobject self, int dev, int msg, int plugged) {
	struct vm_object *o;
	pthread_mutex_lock(&lock);
	o = find(env, self);
	if (o) {
		if (plugged >= 0)
			o->plugged[dev] = plugged;
		push(&o->msgs, (dev << 29) | msg);
		push(&o->gui, gui_state(o, dev));
	}
	pthread_mutex_unlock(&lock);
}

static int object_fd(JNIEnv *env, jobject self) {
	struct vm_object *o;
	int fd;
	pthread_mutex_lock(&lock);
	o = find(env, self);
	fd = o ? o->fd : -1;
	pthread_mutex_unlock(&lock);
	return fd;
}

/* Gives the object the connection fd (-1: none), closing the one it had. */
static void set_connection(JNIEnv *env, jobject self, int fd) {
	struct vm_object *o;
	pthread_mutex_lock(&lock);
	o = find(env, self);
	if (o && o->fd >= 0)
		close(o->fd);
	if (o)
		o->fd = fd;
	else if (fd >= 0)
		close(fd);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_JASWInit(JNIEnv *env, jobject self, jint platformVer, jint companyId, jint boardId) {
	int i;
	pthread_mutex_lock(&lock);
	for (i = 0; i < 16 && !find(env, self); i++) {
		if (!objects[i].self) {
			memset(&objects[i], 0, sizeof objects[i]);
			objects[i].fd = -1;
			objects[i].self = (*env)->NewGlobalRef(env, self);
		}
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_JASetUNamePwdIPPort(JNIEnv *env, jobject self, jstring juser, jstring jpwd, jstring jip, jint port) {
	const char *user = (*env)->GetStringUTFChars(env, juser, NULL);
	const char *pwd = (*env)->GetStringUTFChars(env, jpwd, NULL);
	const char *ip = (*env)->GetStringUTFChars(env, jip, NULL);
	int fd = connect_to(ip, port), msg = MSG_CONNECT_OK;
	if (fd < 0) {
		msg = MSG_CONNECT_FAIL;
	} else if (!authenticate(fd, user, pwd)) {
		close(fd);
		fd = -1;
		msg = MSG_INVALID_USER;
	}
	set_connection(env, self, fd);
	report(env, self, 0, msg, -1);
	(*env)->ReleaseStringUTFChars(env, juser, user);
	(*env)->ReleaseStringUTFChars(env, jpwd, pwd);
	(*env)->ReleaseStringUTFChars(env, jip, ip);
}

/* Slot 0 no device, slot 1 the image file, then this machine's block devices of that kind. */
JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_RefreshDevCBContents(JNIEnv *env, jobject self, jint devIndex, jint option, jobjectArray list) {
	jsize size = (*env)->GetArrayLength(env, list);
	int slot = 2;
	DIR *d;
	struct dirent *e;
	(*env)->SetObjectArrayElement(env, list, 0, (*env)->NewStringUTF(env, "None"));
	(*env)->SetObjectArrayElement(env, list, 1, (*env)->NewStringUTF(env, devIndex == 1 ? "ISO File" : "Image File"));
	d = opendir("/sys/block");
	if (!d)
		return;
	while ((e = readdir(d)) != NULL && slot < size) {
		char name[300];
		int cd = strncmp(e->d_name, "sr", 2) == 0;
		int disk = strncmp(e->d_name, "sd", 2) == 0 || strncmp(e->d_name, "fd", 2) == 0;
		if ((devIndex == 1 && !cd) || (devIndex != 1 && !disk))
			continue;
		snprintf(name, sizeof name, "/dev/%s", e->d_name);
		(*env)->SetObjectArrayElement(env, list, slot++, (*env)->NewStringUTF(env, name));
	}
	closedir(d);
}

JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_VUSPlugIn(JNIEnv *env, jobject self, jint devIndex, jstring jpath, jint index, jstring jname) {
	const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
	const char *name = jname ? (*env)->GetStringUTFChars(env, jname, NULL) : "";
	const char *what = (index == 1 && path[0]) ? path : name;
	char line[1200], answer[256];
	if (index == 1 && access(path, R_OK) != 0) {
		report(env, self, devIndex, MSG_IMAGE_FAIL, -1);
	} else {
		snprintf(line, sizeof line, "PLUGIN %d %s\n", devIndex + 1, what);
		if (request(object_fd(env, self), line, answer, sizeof answer))
			report(env, self, devIndex, MSG_PLUGIN_OK, 1);
		else
			report(env, self, devIndex, MSG_PLUGIN_FAIL, -1);
	}
	(*env)->ReleaseStringUTFChars(env, jpath, path);
	if (jname)
		(*env)->ReleaseStringUTFChars(env, jname, name);
}

JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_VUSPlugOut(JNIEnv *env, jobject self, jint devIndex, jint index) {
	char line[64], answer[256];
	snprintf(line, sizeof line, "PLUGOUT %d\n", devIndex + 1);
	if (request(object_fd(env, self), line, answer, sizeof answer))
		report(env, self, devIndex, MSG_PLUGOUT_OK, 0);
	else
		report(env, self, devIndex, MSG_PLUGOUT_FAIL, -1);
}

/* The drive type chosen in the device's list: the window gets the controls for it. */
JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_ChangeCBSelect(JNIEnv *env, jobject self, jint devIndex, jint selectIndex) {
	struct vm_object *o;
	pthread_mutex_lock(&lock);
	o = find(env, self);
	if (o) {
		o->select[devIndex] = selectIndex;
		push(&o->gui, gui_state(o, devIndex));
	}
	pthread_mutex_unlock(&lock);
}

/* Closes the object's connection (what it plugged in goes with it) and frees its slot. */
JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_JThterminate(JNIEnv *env, jobject self) {
	struct vm_object *o;
	set_connection(env, self, -1);
	pthread_mutex_lock(&lock);
	o = find(env, self);
	if (o) {
		(*env)->DeleteGlobalRef(env, o->self);
		o->self = NULL;
	}
	pthread_cond_broadcast(&cond);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_ResetLANDisconnect(JNIEnv *env, jobject self) {
	set_connection(env, self, -1);
}

static struct queue *queue_of(JNIEnv *env, jobject self, int gui) {
	struct vm_object *o = find(env, self);
	return !o ? NULL : gui ? &o->gui : &o->msgs;
}

/* Waits up to a second for a word in the object's message (or window state) queue and hands it
 * to the method; once the object is terminated, only waits. */
static void hand_on(JNIEnv *env, jobject self, int gui, const char *method) {
	struct queue *q;
	struct timespec ts;
	int word = -1;
	pthread_mutex_lock(&lock);
	q = queue_of(env, self, gui);
	if (q && q->head == q->tail) {
		clock_gettime(CLOCK_REALTIME, &ts);
		ts.tv_sec += 1;
		pthread_cond_timedwait(&cond, &lock, &ts);
		q = queue_of(env, self, gui);
	}
	if (q && q->head != q->tail) {
		word = q->item[q->head];
		q->head = (q->head + 1) % 64;
	}
	pthread_mutex_unlock(&lock);
	if (word >= 0) {
		jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), method, "(I)V");
		(*env)->CallVoidMethod(env, self, mid, word);
		if ((*env)->ExceptionCheck(env))
			(*env)->ExceptionClear(env);
	} else if (!q) {
		sleep(1);
	}
}

JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_StartShowMsgThread(JNIEnv *env, jobject self) {
	hand_on(env, self, 0, "NFGetMsgID");
}

JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_StartChangeGUIObjectThread(JNIEnv *env, jobject self) {
	hand_on(env, self, 1, "NFChangeGUIObject");
}

static void idle(void) {
	sleep(1);
}

JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_StartGetDevHealthStatusThread(JNIEnv *env, jobject self) { idle(); }
JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_StartDev1Thread(JNIEnv *env, jobject self) { }
JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_StartDev2Thread(JNIEnv *env, jobject self) { }
JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_StartDev3Thread(JNIEnv *env, jobject self) { }
JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_StartCheckDevExistThread(JNIEnv *env, jobject self) { }

/* ---- tw.com.obterel.ikvm.ui.RemoteVideo ----
 * The remote screen, spoken with the KVM stand-in of stubs/kvm/kvm_standin.py at the address that
 * RMConnection.keepActive was last given:
 *   INFO -> OK <session> <video> <keyboard+mouse> <kick> <virtual media> <platform version>
 *   FRAME <last number> -> SAME | FRAME <number> <w> <h> + w*h*3 bytes R G B
 *   KEY <usage> <scan> <extended> <down>, MOUSE <buttons> <x> <y>, POWER <what>, HOTPLUG -> OK ...
 * Frames go into the direct frame buffer as big-endian ints 0x00BBGGRR (RemoteVideo's masks), the
 * rows packed at the frame's width; the cursor buffer stays zero (no separate cursor). Callbacks:
 * updateInfo -> setViewerConfig, setNormalStart(1); a frame of a new size -> changeResolution;
 * every new frame -> addClipBounds(-1, -1, ...) (full frame); getScreenUILang -> getScreenUILangConf.
 */
static pthread_mutex_t kvm_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_mutex_t catch_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t catch_cond = PTHREAD_COND_INITIALIZER;
static int kvm_fd = -1;
static unsigned char *frame_ptr = NULL;
static jlong frame_cap = 0;
static int frame_w = 0, frame_h = 0, frame_number = 0, want_full = 1, frames = 0;
static int session_id = 0, plat_ver = 0, config[4] = { 1, 1, 1, 1 };
static int led = 0, screen_level = 4, screen_mode = 444, mouse_mode = 1, ui_lang = 0, kb_lang = 0;
static int catching = 0;

static int read_line(int fd, char *buf, size_t size) {
	size_t n = 0;
	while (n + 1 < size) {
		char c;
		if (read(fd, &c, 1) != 1)
			return -1;
		if (c == '\n')
			break;
		buf[n++] = c;
	}
	buf[n] = 0;
	return (int)n;
}

static int read_full(int fd, unsigned char *buf, size_t size) {
	size_t n = 0;
	while (n < size) {
		ssize_t r = read(fd, buf + n, size - n);
		if (r <= 0)
			return 0;
		n += (size_t)r;
	}
	return 1;
}

/* One request on the KVM connection; 1 when the answer starts with OK. */
static int kvm_request(const char *line, char *answer, size_t size) {
	int ok;
	pthread_mutex_lock(&kvm_lock);
	ok = request(kvm_fd, line, answer, size);
	pthread_mutex_unlock(&kvm_lock);
	return ok;
}

static void call_void(JNIEnv *env, jobject self, const char *name, const char *sig, ...) {
	va_list args;
	jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), name, sig);
	if (!mid) {
		(*env)->ExceptionClear(env);
		return;
	}
	va_start(args, sig);
	(*env)->CallVoidMethodV(env, self, mid, args);
	va_end(args);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_init(JNIEnv *env, jobject self, jclass holder, jobject frameBuf, jobject cursorBuf) {
	unsigned char *cursor = (*env)->GetDirectBufferAddress(env, cursorBuf);
	if (cursor)
		memset(cursor, 0, (size_t)(*env)->GetDirectBufferCapacity(env, cursorBuf));
	pthread_mutex_lock(&kvm_lock);
	frame_ptr = (*env)->GetDirectBufferAddress(env, frameBuf);
	frame_cap = (*env)->GetDirectBufferCapacity(env, frameBuf);
	frame_w = frame_h = frame_number = frames = 0;
	want_full = 1;
	if (kvm_fd >= 0)
		close(kvm_fd);
	kvm_fd = connect_to(last_ip, last_port);
	if (kvm_fd >= 0 && !authenticate(kvm_fd, kvm_user, kvm_password)) {
		close(kvm_fd);
		kvm_fd = -1;
	}
	if (kvm_fd >= 0) {
		struct timeval tv = { 10, 0 };
		setsockopt(kvm_fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
	}
	pthread_mutex_unlock(&kvm_lock);
}

JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_destory(JNIEnv *env, jobject self) {
	pthread_mutex_lock(&kvm_lock);
	if (kvm_fd >= 0)
		close(kvm_fd);
	kvm_fd = -1;
	plat_ver = 0;
	pthread_mutex_unlock(&kvm_lock);
}

JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_updateInfo(JNIEnv *env, jobject self) {
	char answer[256];
	int s, v, km, kick, vm, ver;
	jbyteArray cfg;
	jbyte bytes[4];
	if (!kvm_request("INFO\n", answer, sizeof answer)
			|| sscanf(answer, "OK %d %d %d %d %d %d", &s, &v, &km, &kick, &vm, &ver) != 6) {
		call_void(env, self, "errorHandler", "(I)V", -1);
		return;
	}
	session_id = s;
	config[0] = v; config[1] = km; config[2] = kick; config[3] = vm;
	plat_ver = ver;
	bytes[0] = (jbyte)v; bytes[1] = (jbyte)km; bytes[2] = (jbyte)kick; bytes[3] = (jbyte)vm;
	cfg = (*env)->NewByteArray(env, 4);
	(*env)->SetByteArrayRegion(env, cfg, 0, 4, bytes);
	call_void(env, self, "setViewerConfig", "(I[B)V", (jint)s, cfg);
	call_void(env, self, "setNormalStart", "(I)V", (jint)1);
}

JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_refresh(JNIEnv *env, jobject self) { want_full = 1; }
JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_updateImage(JNIEnv *env, jobject self) { want_full = 1; }

/* 0: a new frame is in the frame buffer; 1: nothing new (after a short wait); -1: no connection. */
JNIEXPORT jint JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_runImage(JNIEnv *env, jobject self) {
	char line[64], answer[128];
	int number, w, h, resized = 0, lost = 0;
	unsigned char *rgb = NULL;
	pthread_mutex_lock(&kvm_lock);
	snprintf(line, sizeof line, "FRAME %d\n", want_full ? 0 : frame_number);
	if (kvm_fd < 0 || write(kvm_fd, line, strlen(line)) < 0 || read_line(kvm_fd, answer, sizeof answer) < 0) {
		lost = 1;
	} else if (sscanf(answer, "FRAME %d %d %d", &number, &w, &h) == 3 && w > 0 && h > 0
			&& (jlong)w * h * 4 <= frame_cap) {
		size_t n = (size_t)w * h;
		rgb = malloc(n * 3);
		if (!rgb || !read_full(kvm_fd, rgb, n * 3)) {
			lost = 1;
		} else {
			size_t i;
			for (i = 0; i < n; i++) {
				frame_ptr[i * 4] = 0;
				frame_ptr[i * 4 + 1] = rgb[i * 3 + 2];
				frame_ptr[i * 4 + 2] = rgb[i * 3 + 1];
				frame_ptr[i * 4 + 3] = rgb[i * 3];
			}
			resized = w != frame_w || h != frame_h;
			frame_w = w;
			frame_h = h;
			frame_number = number;
			want_full = 0;
			frames++;
		}
		free(rgb);
	} else {
		pthread_mutex_unlock(&kvm_lock);
		usleep(100000);
		return 1;
	}
	pthread_mutex_unlock(&kvm_lock);
	if (lost) {
		sleep(1);
		call_void(env, self, "errorHandler", "(I)V", -1);
		return -1;
	}
	if (resized)
		call_void(env, self, "changeResolution", "(II)V", (jint)w, (jint)h);
	call_void(env, self, "addClipBounds", "(IIII)V", (jint)-1, (jint)-1, (jint)w, (jint)h);
	return 0;
}

JNIEXPORT jint JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_getDecodeImage(JNIEnv *env, jobject self, jint scale) { return 0; }
JNIEXPORT jint JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_getFPS(JNIEnv *env, jobject self) { return frames; }
JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_resetFPS(JNIEnv *env, jobject self) { frames = 0; }
JNIEXPORT jint JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_getPlatVer(JNIEnv *env, jobject self) {
	if (plat_ver == 0)
		usleep(100000);
	return plat_ver;
}

JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_keyboardAction(JNIEnv *env, jobject self, jint vk, jint scan, jint ext, jint down, jint num, jint caps, jint scroll) {
	char line[96], answer[64];
	snprintf(line, sizeof line, "KEY %d %d %d %d\n", vk, scan, ext, down);
	kvm_request(line, answer, sizeof answer);
}

JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_mouseAction(JNIEnv *env, jobject self, jint x, jint y, jint buttons, jint wheel) {
	char line[96], answer[64];
	snprintf(line, sizeof line, "MOUSE %d %d %d\n", buttons, x, y);
	kvm_request(line, answer, sizeof answer);
}

/* The lock keys: Caps Lock (usage 57) bit 4, Num Lock (83) bit 2, Scroll Lock (71) bit 1. */
JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_changeLEDstate(JNIEnv *env, jobject self, jint vk, jint scan, jint ext, jint down, jint num, jint caps, jint scroll) {
	int bit = scan == 57 ? 4 : scan == 83 ? 2 : scan == 71 ? 1 : 0;
	if (!bit)
		return;
	led ^= bit;
	Java_tw_com_obterel_ikvm_ui_RemoteVideo_keyboardAction(env, self, scan, scan, 0, 1, 0, 0, 0);
	Java_tw_com_obterel_ikvm_ui_RemoteVideo_keyboardAction(env, self, scan, scan, 0, 0, 0, 0, 0);
}
JNIEXPORT jint JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_getLEDstate(JNIEnv *env, jobject self) { return led; }
JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_setLEDstate(JNIEnv *env, jobject self) { }

/* The system key hook of the real library: here only a loop that waits for stopCatch. */
JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_doCatch(JNIEnv *env, jobject self, jint type) { }
JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_catchLoop(JNIEnv *env, jobject self) {
	pthread_mutex_lock(&catch_lock);
	catching = 1;
	while (catching)
		pthread_cond_wait(&catch_cond, &catch_lock);
	pthread_mutex_unlock(&catch_lock);
}
JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_stopCatch(JNIEnv *env, jobject self) {
	pthread_mutex_lock(&catch_lock);
	catching = 0;
	pthread_cond_broadcast(&catch_cond);
	pthread_mutex_unlock(&catch_lock);
}

JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_changeScreenInfo(JNIEnv *env, jobject self, jint level, jint mode) {
	screen_level = level;
	if (mode)
		screen_mode = mode;
	want_full = 1;
}
JNIEXPORT jint JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_getScreenLevel(JNIEnv *env, jobject self) { return screen_level; }
JNIEXPORT jint JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_getScreenMode(JNIEnv *env, jobject self) { return screen_mode; }
JNIEXPORT jint JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_getMouseMode(JNIEnv *env, jobject self) { return mouse_mode; }
JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_setMouseMode(JNIEnv *env, jobject self, jint mode) {
	if (mode)
		mouse_mode = mode;
}
JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_syncMouse(JNIEnv *env, jobject self) { }

JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_hotPlug(JNIEnv *env, jobject self) {
	char answer[64];
	kvm_request("HOTPLUG\n", answer, sizeof answer);
}

static int power(const char *what) {
	char line[32], answer[64];
	int on = 1;
	snprintf(line, sizeof line, "POWER %s\n", what);
	if (kvm_request(line, answer, sizeof answer))
		sscanf(answer, "OK %d", &on);
	return on;
}
JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_setPowerOn(JNIEnv *env, jobject self) { power("ON"); }
JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_setPowerOff(JNIEnv *env, jobject self) { power("OFF"); }
JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_setSoftPowerOff(JNIEnv *env, jobject self) { power("SOFT"); }
JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_setPowerReset(JNIEnv *env, jobject self) { power("RESET"); }
JNIEXPORT jint JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_getPowerStatus(JNIEnv *env, jobject self) { return power("STATUS"); }

JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_getScreenUILang(JNIEnv *env, jobject self) {
	call_void(env, self, "getScreenUILangConf", "(II)V", (jint)ui_lang, (jint)kb_lang);
}
JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_setScreenUILang(JNIEnv *env, jobject self, jint lang, jint kb) {
	ui_lang = lang;
	kb_lang = kb;
}
JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_setQosParameter(JNIEnv *env, jobject self, jint a, jint b, jint c) { }
JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_sendPrivilegeCtrl(JNIEnv *env, jclass cls, jint uid, jint privilege, jbyteArray index) { }
JNIEXPORT void JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_sendKeepAliveAck(JNIEnv *env, jobject self) { }

/* The stand-in keeps no recordings: recording and playback report failure. */
JNIEXPORT jboolean JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_setReplayRecord(JNIEnv *env, jobject self) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_screenRecordingStartCapture(JNIEnv *env, jobject self, jstring path) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_screenRecordingStopCapture(JNIEnv *env, jobject self) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_screenRecordingLoad(JNIEnv *env, jobject self, jstring path) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_screenRecordingStop(JNIEnv *env, jobject self) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_tw_com_obterel_ikvm_ui_RemoteVideo_screenRecordingUnload(JNIEnv *env, jobject self) { return JNI_FALSE; }
