#!/usr/bin/env bash
# Unpacks AARs copied by maven-dependency-plugin, puts their classes on the class path
# (by extracting them into target/classes / target/test-classes), runs Debian's aapt (v1)
# to generate R.java (app + library packages) and a resources APK, and writes
# Robolectric's com/android/tools/test_config.properties.
# Usage: android-res.sh <basedir> <builddir> <app-package> [jetifier-classpath]
# With a jetifier class path, every AAR whose classes still use android.support.* (e.g. ucrop 2.2.0)
# is rewritten to androidx with tools/Jetify.java before it is unpacked.
set -euo pipefail
BASE=$(cd "$1" && pwd); BUILD="$2"; APP_PKG="$3"; JETIFIER_CP="${4:-}"
mkdir -p "$BUILD"; BUILD=$(cd "$BUILD" && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

AARS="$BUILD/aar"            # copy-dependencies output: aar/main/*.aar, aar/test/*.aar
X="$BUILD/aar-x"             # exploded AARs
GEN="$BUILD/generated-sources/r"
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$BUILD/classes" "$BUILD/test-classes/com/android/tools"

RES_ARGS=(); PKGS=()
explode() { # $1 = aar file, $2 = classes destination
  local f="$1" dest="$2" name d pkg
  name=$(basename "$f" .aar); d="$X/$name"
  mkdir -p "$d"; unzip -qo "$f" -d "$d"
  case "$name" in androidx.*|com.android.support.*|com.google.android.material.*) ;; *)
    if [ -n "$JETIFIER_CP" ] && [ -f "$d/classes.jar" ] && \
       { unzip -p "$d/classes.jar" || true; } | LC_ALL=C grep -aq 'android/support/'; then
      mkdir -p "$BUILD/aar-jetified"
      "${JAVA_HOME:+$JAVA_HOME/bin/}java" -cp "$JETIFIER_CP" "$BASE/tools/Jetify.java" "$f" "$BUILD/aar-jetified/$name.aar"
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$BUILD/aar-jetified/$name.aar" -d "$d"
    fi ;;
  esac
  # library code: classes.jar + libs/*.jar
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest" 2>/dev/null
  done
  [ "$dest" = "$BUILD/classes" ] || return 0
  # old support-library resources clash with androidx ones (same attr names): classes only
  case "$name" in com.android.support.*) ;; *)
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then fix_values "$d/res"; RES_ARGS+=(-S "$d/res"); fi ;;
  esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # generate an R class for every library package whose classes read their own R
  if [ -n "$pkg" ] && [ -f "$d/classes.jar" ] && \
     { unzip -p "$d/classes.jar" || true; } | LC_ALL=C grep -aq "${pkg//.//}/R\\$"; then PKGS+=("$pkg"); fi
}
# aapt v1 (Debian, API 29) fix-ups of library values XML written for aapt2:
#  <id name="x"/>                          -> <item type="id" name="x"/>
#  <attr format="float" name="android:alpha"/> -> <attr name="android:alpha"/>   (format on android: attrs)
fix_values() {
  find "$1" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g'
}
for f in "$AARS"/main/*.aar; do [ -f "$f" ] && explode "$f" "$BUILD/classes"; done
# a library class that stubs/ replaces (README) is compiled from there, not taken from the library
if [ -d "$BASE/stubs" ]; then
  (cd "$BASE/stubs" && find . -name '*.java') | while read -r s; do rm -f "$BUILD/classes/${s%.java}.class"; done
fi
# test-only AARs (e.g. androidx.test:monitor brought by Robolectric): classes only, to test-classes
for f in "$AARS"/test/*.aar; do
  [ -f "$f" ] || continue
  [ -f "$AARS/main/$(basename "$f")" ] && continue
  explode "$f" "$BUILD/test-classes"
done

# aapt v1 rejects a forward reference @id/x to an id that is declared (as @+id/x) only later in a
# layout; aapt2 accepts it. Declare every @+id of the app and the libraries in a generated values file.
IDS="$BUILD/aapt-ids"; rm -rf "$IDS"; mkdir -p "$IDS/values"
RES_DIRS=("$BASE/src/main/res"); for ((i=1; i<${#RES_ARGS[@]}; i+=2)); do RES_DIRS+=("${RES_ARGS[$i]}"); done
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' --include='*.xml' "${RES_DIRS[@]}" || true; } |
    sed 's#@+id/##' | sort -u | sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/values/ids.xml"
RES_ARGS+=(-S "$IDS")

EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS_ARGS=(); [ -d "$BASE/src/main/assets" ] && ASSETS_ARGS=(-A "$BASE/src/main/assets")
echo "aapt: ${#RES_ARGS[@]} res args, extra packages: $EXTRA"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  "${ASSETS_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --extra-packages "$EXTRA" \
  -F "$BUILD/resources.ap_"

cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$BUILD/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_custom_package=$APP_PKG
PROPS
