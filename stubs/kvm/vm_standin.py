#!/usr/bin/env python3
"""Stand-in for the BMC's virtual media service (TCP, default 127.0.0.1:623), as far as the
virtual media commands need it: it checks the account and records which device is plugged in.
Line protocol (spoken by stubs/native/ikvm_standin.c and com.fennolio.iusb.IUSBRedirSession):
  AUTH <user> <password>      -> OK | FAIL
  KVMLOGIN <user> <password>  -> pre-login IVTP packet: 7-byte header (type 1, payload size, status
                                 0 = OK / 1 = refused; little endian) + the session token
  SESSION <token>             -> OK | FAIL   (signs in with a token from KVMLOGIN)
  PLUGIN <dev> <name or path> -> OK | FAIL <reason>
  PLUGOUT <dev>               -> OK | FAIL <reason>
Usage: vm_standin.py [port] [user] [password]"""
import socketserver
import struct
import sys
import uuid

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 623
USER = sys.argv[2] if len(sys.argv) > 2 else "ADMIN"
PASSWORD = sys.argv[3] if len(sys.argv) > 3 else "ADMIN"
mounted = {}
tokens = set()


class Handler(socketserver.StreamRequestHandler):
    def handle(self):
        plugged = set()
        try:
            self.serve(plugged)
        finally:
            # a device redirected through this connection goes away with it
            for dev in plugged:
                mounted.pop(dev, None)

    def serve(self, plugged):
        signed_in = False
        for raw in self.rfile:
            parts = raw.decode("utf-8", "replace").rstrip("\n").split(" ", 2)
            cmd = parts[0].upper()
            if cmd == "KVMLOGIN":
                if len(parts) == 3 and parts[1] == USER and parts[2] == PASSWORD:
                    token = uuid.uuid4().hex.encode()
                    tokens.add(token.decode())
                    self.wfile.write(struct.pack("<HIB", 1, len(token), 0) + token)
                else:
                    self.wfile.write(struct.pack("<HIB", 1, 0, 1))
                continue
            if cmd == "SESSION":
                signed_in = len(parts) == 2 and parts[1] in tokens
                answer = "OK" if signed_in else "FAIL session token refused"
            elif cmd == "AUTH":
                signed_in = len(parts) == 3 and parts[1] == USER and parts[2] == PASSWORD
                answer = "OK" if signed_in else "FAIL"
            elif not signed_in:
                answer = "FAIL not signed in"
            elif cmd == "PLUGIN" and len(parts) == 3:
                if parts[1] in mounted:
                    answer = "FAIL device %s in use" % parts[1]
                else:
                    mounted[parts[1]] = parts[2]
                    plugged.add(parts[1])
                    answer = "OK"
            elif cmd == "PLUGOUT" and len(parts) >= 2:
                plugged.discard(parts[1])
                answer = "OK" if mounted.pop(parts[1], None) is not None else "FAIL nothing plugged in"
            else:
                answer = "FAIL unknown request"
            self.wfile.write((answer + "\n").encode())


class Server(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


if __name__ == "__main__":
    with Server(("127.0.0.1", PORT), Handler) as server:
        print("vm stand-in on 127.0.0.1:%d" % PORT, flush=True)
        server.serve_forever()
