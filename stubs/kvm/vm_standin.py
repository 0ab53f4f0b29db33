#!/usr/bin/env python3
"""Stand-in for the BMC's virtual media service (TCP, default 127.0.0.1:623), as far as the
virtual media commands need it: it checks the account and records which device is plugged in.
Line protocol (spoken by stubs/native/ikvm_standin.c):
  AUTH <user> <password>      -> OK | FAIL
  PLUGIN <dev> <name or path> -> OK | FAIL <reason>
  PLUGOUT <dev>               -> OK | FAIL <reason>
Usage: vm_standin.py [port] [user] [password]"""
import socketserver
import sys

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 623
USER = sys.argv[2] if len(sys.argv) > 2 else "ADMIN"
PASSWORD = sys.argv[3] if len(sys.argv) > 3 else "ADMIN"
mounted = {}


class Handler(socketserver.StreamRequestHandler):
    def handle(self):
        signed_in = False
        for raw in self.rfile:
            parts = raw.decode("utf-8", "replace").rstrip("\n").split(" ", 2)
            cmd = parts[0].upper()
            if cmd == "AUTH":
                signed_in = len(parts) == 3 and parts[1] == USER and parts[2] == PASSWORD
                answer = "OK" if signed_in else "FAIL"
            elif not signed_in:
                answer = "FAIL not signed in"
            elif cmd == "PLUGIN" and len(parts) == 3:
                if parts[1] in mounted:
                    answer = "FAIL device %s in use" % parts[1]
                else:
                    mounted[parts[1]] = parts[2]
                    answer = "OK"
            elif cmd == "PLUGOUT" and len(parts) >= 2:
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
