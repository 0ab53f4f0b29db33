#!/usr/bin/env python3
"""Stand-in for the BMC's KVM (remote screen) service (TCP, default 127.0.0.1:5900), as far as the
KVM viewer (iKVM.jar), the remote consoles (KVMPlugIn.jar, JViewerSMC.jar, JViewerX9.jar), the screen
capture (sc.jar) and the keyboard operation (ko.jar) need it: it checks the account, serves one test
frame (colour bars over a grey ramp) and takes the keys, mouse moves and power requests, printing each
key and each change of the mouse buttons it gets. The BMC's real KVM service is a device; this is no
emulation of it. Line protocol (spoken by stubs/native/ikvm_standin.c for RemoteVideo):
  AUTH <user> <password>        -> OK | FAIL
  INFO                          -> OK <session id> <video> <keyboard+mouse> <kick users> <virtual media> <platform version>
  FRAME <last frame number>     -> SAME | FRAME <number> <width> <height>, then width*height*3 bytes R G B
  KEY <usage> <scan> <extended> <down> -> OK       (USB HID usages, page 7)
  MOUSE <buttons> <x> <y>       -> OK
  POWER STATUS|ON|OFF|SOFT|RESET -> OK <1 on / 0 off>
  HOTPLUG                       -> OK
Usage: kvm_standin.py [port] [user] [password] [width] [height]"""
import socketserver
import sys
import threading

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 5900
USER = sys.argv[2] if len(sys.argv) > 2 else "ADMIN"
PASSWORD = sys.argv[3] if len(sys.argv) > 3 else "ADMIN"
WIDTH = int(sys.argv[4]) if len(sys.argv) > 4 else 800
HEIGHT = int(sys.argv[5]) if len(sys.argv) > 5 else 600
PLATFORM_VERSION = 0x59
power = {"on": 1}
sessions = [0]
lock = threading.Lock()

BARS = [(255, 255, 255), (255, 255, 0), (0, 255, 255), (0, 255, 0),
        (255, 0, 255), (255, 0, 0), (0, 0, 255), (0, 0, 0)]


def test_frame(width, height):
    """Colour bars on the upper two thirds, a grey ramp below."""
    bars = bytearray()
    for x in range(width):
        bars += bytes(BARS[x * len(BARS) // width])
    ramp = bytearray()
    for x in range(width):
        v = x * 255 // max(1, width - 1)
        ramp += bytes((v, v, v))
    split = height * 2 // 3
    return bytes(bars) * split + bytes(ramp) * (height - split)


FRAME = test_frame(WIDTH, HEIGHT)
FRAME_NUMBER = 1


class Handler(socketserver.StreamRequestHandler):
    def handle(self):
        signed_in = False
        buttons = "0"
        with lock:
            sessions[0] += 1
            session = sessions[0]
        for raw in self.rfile:
            parts = raw.decode("utf-8", "replace").split()
            if not parts:
                continue
            cmd = parts[0].upper()
            if cmd == "AUTH":
                signed_in = len(parts) == 3 and parts[1] == USER and parts[2] == PASSWORD
                answer = "OK" if signed_in else "FAIL"
            elif not signed_in:
                answer = "FAIL not signed in"
            elif cmd == "INFO":
                answer = "OK %d 1 1 1 1 %d" % (session, PLATFORM_VERSION)
            elif cmd == "FRAME" and len(parts) == 2:
                if parts[1] == str(FRAME_NUMBER):
                    answer = "SAME"
                else:
                    self.wfile.write(("FRAME %d %d %d\n" % (FRAME_NUMBER, WIDTH, HEIGHT)).encode() + FRAME)
                    continue
            elif cmd == "KEY" and len(parts) == 5:
                print("key 0x%02x %s" % (int(parts[1]), "down" if parts[4] == "1" else "up"), flush=True)
                answer = "OK"
            elif cmd == "MOUSE" and len(parts) == 4:
                if parts[1] != buttons:
                    print("mouse buttons %s at %s %s" % (parts[1], parts[2], parts[3]), flush=True)
                    buttons = parts[1]
                answer = "OK"
            elif cmd == "POWER" and len(parts) == 2:
                what = parts[1].upper()
                if what == "ON":
                    power["on"] = 1
                elif what in ("OFF", "SOFT"):
                    power["on"] = 0
                if what != "STATUS":
                    print("power %s" % what.lower(), flush=True)
                answer = "OK %d" % power["on"]
            elif cmd == "HOTPLUG":
                answer = "OK"
            else:
                answer = "FAIL unknown request"
            self.wfile.write((answer + "\n").encode())


class Server(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


if __name__ == "__main__":
    with Server(("127.0.0.1", PORT), Handler) as server:
        print("kvm stand-in on 127.0.0.1:%d, screen %dx%d" % (PORT, WIDTH, HEIGHT), flush=True)
        server.serve_forever()
