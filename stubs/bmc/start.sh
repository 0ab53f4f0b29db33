#!/bin/bash
# BMC stand-in: starts ipmi_sim (Debian package openipmi) with lan.conf and superblade.emu from this folder,
# in the background, unless it is already running; its pid goes to $BMC_STATE_DIR/ipmi_sim.pid.
# Waits until `ipmitool -I lanplus -H 127.0.0.1 -U ADMIN -P ADMIN -C 3 mc info` answers, then prints the pid.
# Beside it the host's serial console for SOL (serial_console.py). Stop both with stop.sh.
set -e
here=$(cd "$(dirname "$0")" && pwd)
export BMC_STATE_DIR=${BMC_STATE_DIR:-/tmp/superblade-bmc}
mkdir -p "$BMC_STATE_DIR/state"
pidf=$BMC_STATE_DIR/ipmi_sim.pid
alive() { ipmitool -I lanplus -H 127.0.0.1 -U ADMIN -P ADMIN -C 3 -N 1 -R 1 mc info >/dev/null 2>&1; }
if [ -f "$pidf" ] && kill -0 "$(cat "$pidf")" 2>/dev/null; then
	cat "$pidf"; exit 0
fi
if alive; then
	echo "a BMC already answers on 127.0.0.1:623" >&2; exit 0
fi
command -v ipmi_sim >/dev/null || { echo "ipmi_sim not found: apt-get install -y openipmi ipmitool" >&2; exit 1; }
cd "$here"
# state (SEL, SDR, users, LAN parameters) starts anew each time from the files here
rm -rf "$BMC_STATE_DIR/state"/*
echo 1 > "$BMC_STATE_DIR/power"
# the host's serial console that SOL connects to (lan.conf: sol "tcp:127.0.0.1:9623")
setsid python3 serial_console.py 9623 </dev/null >/dev/null 2>&1 &
echo $! > "$BMC_STATE_DIR/serial_console.pid"
setsid ipmi_sim -c lan.conf -f superblade.emu -s "$BMC_STATE_DIR/state" -n </dev/null >"$BMC_STATE_DIR/ipmi_sim.log" 2>&1 &
echo $! > "$pidf"
# LAN channel 1 starts with address 0.0.0.0 and an unspecified source: give it static settings
# (4 source, 5 MAC, 6 netmask, 12 gateway, 3 IP)
lan() { ipmitool -I lanplus -H 127.0.0.1 -U ADMIN -P ADMIN -C 3 raw 0x0c 0x01 0x01 "$@" >/dev/null; }
for i in $(seq 1 50); do
	if alive; then
		lan 4 1; lan 5 0x00 0x25 0x90 0xaa 0xbb 0xcc; lan 6 255 255 255 0; lan 12 192 168 1 1; lan 3 192 168 1 50
		cat "$pidf"; exit 0
	fi
	kill -0 "$(cat "$pidf")" 2>/dev/null || { cat "$BMC_STATE_DIR/ipmi_sim.log" >&2; rm -f "$pidf"; bash "$here/stop.sh"; exit 1; }
	sleep 0.2
done
echo "ipmi_sim started but does not answer" >&2
cat "$BMC_STATE_DIR/ipmi_sim.log" >&2
exit 1
