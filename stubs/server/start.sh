#!/bin/bash
# Starts the app's chat server (prosody) and backend stand-in (backend.Backend, HTTPS on 127.0.0.1), waits until
# both listen, and stops both when it exits or gets TERM/INT. Usage: stubs/server/start.sh [port, default 8443]
# The backend's class path is $BACKEND_CP, by default target/test-classes plus Gson and Smack from ~/.m2.
# Logs: target/backend.log, target/prosody.log. Chat accounts start afresh, like the backend's in-memory data.
set -e
cd "$(dirname "$0")/../.."
T=$PWD/target
M2=${M2_REPO:-$HOME/.m2/repository}
CP=${BACKEND_CP:-$T/test-classes:$M2/com/google/code/gson/gson/2.13.2/gson-2.13.2.jar:$M2/org/igniterealtime/smack/smack/3.2.1/smack-3.2.1.jar}
PORT=${1:-8443}
bash stubs/server/tls.sh "$T"
export PROSODY_DIR=$T/prosody
rm -rf "$PROSODY_DIR"
mkdir -p "$PROSODY_DIR"

stop() {
    trap - EXIT
    kill $BACKEND $CHAT 2>/dev/null || true
    wait $BACKEND $CHAT 2>/dev/null || true
}
trap stop EXIT
trap 'exit 143' TERM INT

prosody --config "$PWD/stubs/server/prosody.cfg.lua" -F >"$T/prosody.log" 2>&1 &
CHAT=$!
java -cp "$CP" -Dbackend.keystore="$T/tls/server.p12" backend.Backend "$PORT" >"$T/backend.log" 2>&1 &
BACKEND=$!

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
for i in $(seq 300); do
    listening 5222 && listening "$PORT" && break
    kill -0 $CHAT $BACKEND 2>/dev/null || { echo "start.sh: a server quit, see target/*.log" >&2; exit 1; }
    sleep 0.1
done
listening 5222 && listening "$PORT" || { echo "start.sh: servers not listening after 30 s" >&2; exit 1; }
echo "Backend on https://localhost:$PORT, chat server on 127.0.0.1:5222"
wait -n $CHAT $BACKEND
