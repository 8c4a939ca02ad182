#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin). Turns the AARs Maven resolved into
# something javac/kotlinc/Robolectric can use:
#   1. unzips each AAR (listed, in Maven's resolution order, by dependency:build-classpath)
#      into target/aar/{main,test}/<name>/
#   2. unzips each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or
#      target/test-classes (test-only AARs, e.g. androidx.test:monitor), which are on the
#      compile / test class paths
#   3. runs aapt: app res + every library res (--auto-add-overlay) against framework-res.apk
#      -> target/resources.ap_ (read by Robolectric) and R.java for the app package and for
#      every library package (--extra-packages) -> target/generated-sources/r
#   The app's own code imports R under several packages besides APP_PACKAGE; OWN_PACKAGES
#   (colon-separated) gets an R class each from the same resources.
# Usage: android-res.sh BASEDIR TARGETDIR APP_PACKAGE FRAMEWORK_RES_APK [OWN_PACKAGES]
set -euo pipefail
base=$1 target=$2 pkg=$3 fw=$4 own=${5:-}

command -v aapt >/dev/null || { echo "android-res.sh: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$fw" ] || { echo "android-res.sh: $fw missing (apt-get install android-framework-res)" >&2; exit 1; }

aar_root=$target/aar
rdir=$target/generated-sources/r
resapk=$target/resources.ap_
rm -rf "$aar_root" "$rdir"
mkdir -p "$aar_root" "$rdir" "$target/classes" "$target/test-classes"

res_args=(-S "$base/src/main/res")
extra=()
[ -n "$own" ] && IFS=: read -r -a extra <<< "$own"

unpack() { # listfile kind dest-classes
  local list=$1 kind=$2 dest=$3 f d n=100
  [ -s "$list" ] || return 0
  # the list has no final newline; number the dirs to keep Maven's order and to keep
  # same-named artifacts apart (android.arch.core:runtime vs android.arch.lifecycle:runtime)
  { tr ':' '\n' < "$list"; echo; } | while read -r f; do
    [ -n "$f" ] || continue
    n=$((n + 1))
    d=$aar_root/$kind/$n-$(basename "$f" .aar)
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$dest"; fi
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
    echo "$d"
  done
}

# main AARs, in resolution order (direct deps first): classes + res + R package
unpack "$target/aar-main.classpath" main "$target/classes" > "$aar_root/main.dirs"
while read -r d; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && [ "$p" != "$pkg" ] && extra+=("$p")
  fi
done < "$aar_root/main.dirs"

# test-only AARs: classes only
unpack "$target/aar-test.classpath" test "$target/test-classes" > /dev/null

asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")

extra_arg=()
if [ ${#extra[@]} -gt 0 ]; then
  extra_arg=(--extra-packages "$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd:)")
fi

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${asset_args[@]}" \
  -I "$fw" \
  -J "$rdir" "${extra_arg[@]}" \
  -F "$resapk"
echo "android-res.sh: $(( ${#res_args[@]} / 2 )) res dirs, R for $pkg + ${#extra[@]} library packages -> $rdir, $resapk"
