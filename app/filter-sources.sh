#!/usr/bin/env bash
# Copies the first-commit sources that the build compiles: every file under <src> but those named
# in <exclusion list> (one path a line, relative to <src>; '#' starts a comment). The list only shrinks.
# Usage: filter-sources.sh <src> <exclusion list> <out>
set -euo pipefail
src=$1 list=$2 out=$3
rm -rf "$out"; mkdir -p "$out"
excluded=$(mktemp); trap 'rm -f "$excluded"' EXIT
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$list" | grep -v '^$' > "$excluded" || true
total=$(cd "$src" && find . -type f | wc -l)
(cd "$src" && find . -type f | sed 's|^\./||' | LC_ALL=C sort | grep -vxF -f "$excluded" | xargs -r cp --parents -t "$out")
kept=$(cd "$out" && find . -type f | wc -l)
echo "filter-sources: $kept of $total first-commit source files compiled, $((total - kept)) left out" | tee "$(dirname "$out")/filter-sources.log"
