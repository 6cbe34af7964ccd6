#!/usr/bin/env bash
# Copies the first-commit sources that the build compiles: every file under <src> but those named
# in <exclusion list> (one path a line, relative to <src>; '#' starts a comment). The list only shrinks.
# Usage: filter-sources.sh <src> <exclusion list> <out>
set -euo pipefail
src=$1 list=$2 out=$3
rm -rf "$out"; mkdir -p "$out"
excluded=$(mktemp); trap 'rm -f "$excluded"' EXIT
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$list" | grep -v '^$' > "$excluded" || true
(cd "$src" && find . -type f | sed 's|^\./||' | LC_ALL=C sort | grep -vxF -f "$excluded" | xargs -r cp --parents -t "$out")
# the count is of the first commit's files (new files, such as hand-written Hilt bases, aside)
first=$(mktemp); trap 'rm -f "$excluded" "$first"' EXIT
git -C "$src" ls-tree -r --name-only --full-tree "$(git -C "$src" rev-list --max-parents=0 HEAD | tail -1)" |
  sed -n 's|^src/main/java/||p' > "$first"
kept=$(cd "$out" && find . -type f | sed 's|^\./||' | grep -cxF -f "$first" || true)
left=$(grep -cxF -f "$first" "$excluded" || true)
echo "filter-sources: $kept of $(wc -l < "$first") first-commit source files compiled, $left left out" | tee "$(dirname "$out")/filter-sources.log"
