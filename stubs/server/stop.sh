#!/bin/sh
# Stops the stand-in started by start.sh: sh stubs/server/stop.sh DIR
[ -n "$1" ] || { echo "usage: $0 DIR" >&2; exit 2; }
[ -f "$1/pid" ] || exit 0
pid=$(cat "$1/pid")
if kill "$pid" 2>/dev/null; then
  i=0
  while kill -0 "$pid" 2>/dev/null && [ $i -lt 100 ]; do sleep 0.1; i=$((i + 1)); done
  kill -9 "$pid" 2>/dev/null || true
fi
rm -f "$1/pid" "$1/ready"
