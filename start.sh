#!/bin/bash
# Starts cmsv6 the way a user does: builds it, starts the stand-in web server with the sample data in
# the background, runs the program on the phone stand-in (host.Phone: Robolectric, from the manifest's
# launcher) with finger commands read from standard input, and stops the server at the end.
#
# usage: ./start.sh [key=value ...] < commands
#   key=value   launch extras, as another app passes them (e.g. userName=.. pwd=.. ip=.. imei=..)
#   commands    type/tap/longpress/row/back/wait/screen/shot/push/launch/quit (see src/test/java/host/Phone.java)
#   environment STANDIN_PORT (8080): the server's port; type the server as 127.0.0.1:<port>
#               BUILD_DIR (target), STANDIN_DATA (the sample data file)
set -e
cd "$(dirname "$0")"
PORT=${STANDIN_PORT:-8080}
BUILD=${BUILD_DIR:-$PWD/target}
DATA=${STANDIN_DATA:-stubs/data/sample.json}
if (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then
  echo "port $PORT is in use; set STANDIN_PORT to a free port" >&2
  exit 1
fi
mvn -q -Dbuild.dir="$BUILD" process-test-classes < /dev/null
mvn -q -Dbuild.dir="$BUILD" exec:java -Dexec.mainClass=standin.server.WebServer \
  -Dexec.args="$PORT $DATA" < /dev/null > "$BUILD/standin-server.log" 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null; wait $SERVER 2>/dev/null || true' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; do
  kill -0 $SERVER 2>/dev/null || { cat "$BUILD/standin-server.log" >&2; exit 1; }
  sleep 0.5
done
echo "[start] stand-in web server on 127.0.0.1:$PORT (log: $BUILD/standin-server.log)"
mvn -q -Dbuild.dir="$BUILD" exec:java -Dexec.classpathScope=test -Dexec.mainClass=host.Phone \
  -Dstandin.port=$PORT -Dexec.args="$*"
