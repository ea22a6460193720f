#!/usr/bin/env bash
# Build step run by Maven in generate-sources (exec-maven-plugin):
#  1. stages src/main/java less the files on excluded-sources.txt into target/staged;
#  2. unpacks the AARs that Maven resolved (target/android/aars.txt) and puts their classes on the class path;
#  3. links the app's and the AARs' resources with Debian's aapt: R classes (compiled into target/classes)
#     and target/android/resources.ap_, which Robolectric loads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
out=$base/target/android
classes=$out/classes
mkdir -p "$out" "$classes" "$out/test-classes" target/test-classes

# 1. staging list
rm -rf target/staged
cp -al src/main/java target/staged 2>/dev/null || cp -a src/main/java target/staged
if [ -f excluded-sources.txt ]; then
  { grep -v '^\s*\(#\|$\)' excluded-sources.txt || true; } | while read -r f; do rm -f "target/staged/$f"; done
fi

# 2. AARs: "group:artifact:aar:version:scope:/path/x.aar"
pkgs=()
declare -A resdir
while read -r line; do
  [[ $line == *:aar:* ]] || continue
  coords=${line%%:/*}; file=/${line#*:/}; coords=${coords// /}
  IFS=: read -r g a _ v scope <<<"$coords"
  name="$g:$a"
  dir=$out/aar/$g.$a
  if [ ! -f "$dir.done-$v" ]; then
    rm -rf "$dir" "$dir".done-*; mkdir -p "$dir"
    unzip -qo "$file" -d "$dir"
    touch "$dir.done-$v"
  fi
  dest=$classes; [ "$scope" = test ] && dest=$out/test-classes
  if [ ! -f "$dest/.$g.$a-$v" ]; then
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    touch "$dest/.$g.$a-$v"
  fi
  if [ -d "$dir/res" ] && [ "$scope" != test ]; then
    fixed=$out/aar-res/$g.$a
    if [ ! -f "$fixed.done-$v" ]; then
      rm -rf "$fixed" "$fixed".done-*; mkdir -p "$fixed"; cp -r "$dir/res/." "$fixed/"
      # aapt v1 reads no aapt2-only syntax
      find "$fixed" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
      find "$fixed" -path '*/values*' -name '*.xml' -exec perl -pi -e 's#<attr\s+format="[^"]*"\s+(name="android:)#<attr $1#g; s#(<attr\s+name="android:[^"]*")\s+format="[^"]*"#$1#g' {} +
      find "$fixed" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      touch "$fixed.done-$v"
    fi
    resdir[$name]=$fixed
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < "$out/aars.txt"

# resource order: the app's first, then each library before the libraries it depends on
order=()
if [ -f "$out/tree.tgf" ]; then
  awk '/^#/{e=1;next} !e{split($2,c,":"); id[$1]=c[1]":"c[2]} e{print id[$1], id[$2]}' "$out/tree.tgf" \
    | tsort > "$out/order.txt" 2>/dev/null || true
  while read -r n; do [ -n "${resdir[$n]:-}" ] && order+=("-S" "${resdir[$n]}"); done < "$out/order.txt"
fi

# 3. aapt, only when the resources, the manifest or the AARs changed
stamp=$( (cat "$out/aars.txt" src/main/AndroidManifest.xml; find src/main/res src/main/assets -type f -printf "%p %s %T@\n" 2>/dev/null | sort || true) | md5sum | cut -d' ' -f1)
if [ "$(cat "$out/stamp" 2>/dev/null)" != "$stamp" ] || [ ! -f "$classes/com/fentalor/stock/R.class" ]; then
  extra=$(printf '%s\n' com.acer.king.sec.hk com.yx.basic com.zaldavex.draw "${pkgs[@]}" | sort -u | paste -sd:)
  rm -rf "$out/gen"; mkdir -p "$out/gen" src/main/res
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${order[@]}" "${assets[@]}" \
    -J "$out/gen" -F "$out/resources.ap_" --extra-packages "$extra"
  find "$out/gen" -name R.java > "$out/r-sources.txt"
  javac -nowarn -J-Xmx2g --release 17 -encoding UTF-8 -d "$classes" @"$out/r-sources.txt"
  echo "$stamp" > "$out/stamp"
fi

# the library and R classes start each build's output, so that no class of a removed source stays behind
rm -rf target/classes
cp -al "$classes" target/classes
cp -a "$out/test-classes/." target/test-classes/
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.fentalor.stock
EOF
