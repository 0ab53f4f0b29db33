#!/bin/bash
# BMC stand-in: stops the ipmi_sim and the serial console that start.sh started, by the pids it wrote.
cpidf=${BMC_STATE_DIR:-/tmp/superblade-bmc}/serial_console.pid
[ -f "$cpidf" ] && kill "$(cat "$cpidf")" 2>/dev/null
rm -f "$cpidf"
pidf=${BMC_STATE_DIR:-/tmp/superblade-bmc}/ipmi_sim.pid
[ -f "$pidf" ] || exit 0
pid=$(cat "$pidf")
kill "$pid" 2>/dev/null || true
for i in $(seq 1 25); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
kill -9 "$pid" 2>/dev/null || true
rm -f "$pidf"
