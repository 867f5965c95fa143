#!/bin/sh
# Starts the backend/chat/storage stand-in in the background: sh stubs/server/start.sh DIR
# Builds it when needed, keeps its pid in DIR/pid and its output in DIR/log, and returns once it
# listens (it writes DIR/ready, DIR/hosts and DIR/truststore.jks). Stop it with stop.sh DIR.
set -e
here=$(cd "$(dirname "$0")" && pwd)
[ -n "$1" ] || { echo "usage: $0 DIR" >&2; exit 2; }
mkdir -p "$1"
dir=$(cd "$1" && pwd)
if [ -f "$dir/pid" ] && kill -0 "$(cat "$dir/pid")" 2>/dev/null && [ -f "$dir/ready" ]; then
  echo "stand-in already running (pid $(cat "$dir/pid"))"
  exit 0
fi
jar=$here/target/eyed-standin.jar
if [ ! -f "$jar" ] || [ -n "$(find "$here/pom.xml" "$here/src" -newer "$jar" | head -1)" ]; then
  # offline first (the dependencies are usually in ~/.m2 already), then with the network
  if ! mvn -q -B -o -f "$here/pom.xml" package >"$dir/build.log" 2>&1 &&
     ! mvn -q -B -f "$here/pom.xml" package >"$dir/build.log" 2>&1; then
    cat "$dir/build.log" >&2
    exit 1
  fi
fi
rm -f "$dir/ready"
java -cp "$jar:$here/target/lib/*" com.lannotor.eyed.standin.StandInServer "$dir" >"$dir/log" 2>&1 &
echo $! >"$dir/pid"
i=0
while [ ! -f "$dir/ready" ]; do
  if ! kill -0 "$(cat "$dir/pid")" 2>/dev/null || [ $i -ge 600 ]; then
    echo "stand-in did not start; $dir/log says:" >&2
    tail -20 "$dir/log" >&2
    exit 1
  fi
  sleep 0.1
  i=$((i + 1))
done
echo "stand-in listening (pid $(cat "$dir/pid")): proxy 127.0.0.1:18080, https 443, xmpp 5222"
