/*
 * Stand-in for the native KVM / virtual media libraries (libiKVM64.so, libSharedLibrary64.so)
 * that tw.com.obterel.vstorage.VirtualStorage and tw.com.obterel.ikvm.jni.RMConnection load.
 * The real libraries are outside code and not available; this one implements only the natives
 * those classes call, speaking a plain line protocol to the BMC stand-in of stubs/kvm/:
 *   AUTH <user> <password>      -> OK | FAIL
 *   PLUGIN <dev> <name or path> -> OK | FAIL <reason>
 *   PLUGOUT <dev>               -> OK | FAIL <reason>
 * Status messages go back to Java through VirtualStorage.NFGetMsgID(int): the device in the top
 * three bits (0, 0x20000000, 0x40000000) and the index of InfoRepository's status texts below.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libiKVM64.so ikvm_standin.c -lpthread
 */
#include <jni.h>
#include <arpa/inet.h>
#include <dirent.h>
#include <netdb.h>
#include <pthread.h>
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

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cond = PTHREAD_COND_INITIALIZER;
static int queue[64];
static int qhead = 0, qtail = 0;
static int terminated = 0;
static int vm_fd = -1;
static char last_ip[256] = "";
static int last_port = 0;

static void push_msg(int msg) {
	pthread_mutex_lock(&lock);
	if ((qtail + 1) % 64 != qhead) {
		queue[qtail] = msg;
		qtail = (qtail + 1) % 64;
	}
	pthread_cond_signal(&cond);
	pthread_mutex_unlock(&lock);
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
	return ok ? JNI_TRUE : JNI_FALSE;
}

/* ---- tw.com.obterel.vstorage.VirtualStorage ---- */

JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_JASWInit(JNIEnv *env, jobject self, jint platformVer, jint companyId, jint boardId) {
	pthread_mutex_lock(&lock);
	terminated = 0;
	qhead = qtail = 0;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_JASetUNamePwdIPPort(JNIEnv *env, jobject self, jstring juser, jstring jpwd, jstring jip, jint port) {
	const char *user = (*env)->GetStringUTFChars(env, juser, NULL);
	const char *pwd = (*env)->GetStringUTFChars(env, jpwd, NULL);
	const char *ip = (*env)->GetStringUTFChars(env, jip, NULL);
	if (vm_fd >= 0)
		close(vm_fd);
	vm_fd = connect_to(ip, port);
	if (vm_fd < 0) {
		push_msg(MSG_CONNECT_FAIL);
	} else if (!authenticate(vm_fd, user, pwd)) {
		close(vm_fd);
		vm_fd = -1;
		push_msg(MSG_INVALID_USER);
	} else {
		push_msg(MSG_CONNECT_OK);
	}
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
	int dev = devIndex << 29;
	char line[1200], answer[256];
	if (index == 1 && access(path, R_OK) != 0) {
		push_msg(dev | MSG_IMAGE_FAIL);
	} else {
		snprintf(line, sizeof line, "PLUGIN %d %s\n", devIndex + 1, what);
		push_msg(dev | (request(vm_fd, line, answer, sizeof answer) ? MSG_PLUGIN_OK : MSG_PLUGIN_FAIL));
	}
	(*env)->ReleaseStringUTFChars(env, jpath, path);
	if (jname)
		(*env)->ReleaseStringUTFChars(env, jname, name);
}

JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_VUSPlugOut(JNIEnv *env, jobject self, jint devIndex, jint index) {
	char line[64], answer[256];
	snprintf(line, sizeof line, "PLUGOUT %d\n", devIndex + 1);
	push_msg((devIndex << 29) | (request(vm_fd, line, answer, sizeof answer) ? MSG_PLUGOUT_OK : MSG_PLUGOUT_FAIL));
}

JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_ChangeCBSelect(JNIEnv *env, jobject self, jint devIndex, jint selectIndex) {
}

JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_JThterminate(JNIEnv *env, jobject self) {
	pthread_mutex_lock(&lock);
	terminated = 1;
	if (vm_fd >= 0)
		close(vm_fd);
	vm_fd = -1;
	pthread_cond_broadcast(&cond);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_ResetLANDisconnect(JNIEnv *env, jobject self) {
	if (vm_fd >= 0)
		close(vm_fd);
	vm_fd = -1;
}

/* Waits up to a second for a status message and hands it to NFGetMsgID. */
JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_StartShowMsgThread(JNIEnv *env, jobject self) {
	int msg = -1;
	struct timespec ts;
	pthread_mutex_lock(&lock);
	if (qhead == qtail && !terminated) {
		clock_gettime(CLOCK_REALTIME, &ts);
		ts.tv_sec += 1;
		pthread_cond_timedwait(&cond, &lock, &ts);
	}
	if (qhead != qtail) {
		msg = queue[qhead];
		qhead = (qhead + 1) % 64;
	}
	pthread_mutex_unlock(&lock);
	if (msg >= 0) {
		jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "NFGetMsgID", "(I)V");
		(*env)->CallVoidMethod(env, self, mid, msg);
		if ((*env)->ExceptionCheck(env))
			(*env)->ExceptionClear(env);
	} else if (terminated) {
		sleep(1);
	}
}

static void idle(void) {
	sleep(1);
}

JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_StartChangeGUIObjectThread(JNIEnv *env, jobject self) { idle(); }
JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_StartGetDevHealthStatusThread(JNIEnv *env, jobject self) { idle(); }
JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_StartDev1Thread(JNIEnv *env, jobject self) { }
JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_StartDev2Thread(JNIEnv *env, jobject self) { }
JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_StartDev3Thread(JNIEnv *env, jobject self) { }
JNIEXPORT void JNICALL Java_tw_com_obterel_vstorage_VirtualStorage_StartCheckDevExistThread(JNIEnv *env, jobject self) { }
